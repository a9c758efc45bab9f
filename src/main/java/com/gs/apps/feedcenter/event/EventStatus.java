package com.gs.apps.feedcenter.event;

/**
 * SUCCESS is the status fixed by the state events and EntriesLoadedEvent; the other values are passed in
 * by callers.
 */
public enum EventStatus {
    STARTED,
    INTERMEDIATE,
    SUCCESS,
    FAILED
}
