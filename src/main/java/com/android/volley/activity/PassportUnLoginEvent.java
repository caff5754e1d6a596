package com.android.volley.activity;

/**
 * Posted on the application's bus when the passport sign-in has expired and could not be renewed.
 */
public class PassportUnLoginEvent {
}
