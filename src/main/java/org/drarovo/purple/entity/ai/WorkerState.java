package org.drarovo.purple.entity.ai;

/**
 * State machine states for worker AI.
 */
public enum WorkerState {
    IDLE,
    SEARCHING,
    WALKING,
    WORKING,
    SURFACING,
    RETURNING,
    DEPOSITING
}
