package com.app.slotsmania.funclube;

// The app's session class: BlackAndWhiteGame only declares a field of it and calls no member.
public class SessionManager {
}
