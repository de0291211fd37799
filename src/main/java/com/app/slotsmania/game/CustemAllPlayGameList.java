package com.app.slotsmania.game;

// The app's game list adapter: BlackAndWhiteGame only declares a field of it and calls no member.
public class CustemAllPlayGameList {
}
