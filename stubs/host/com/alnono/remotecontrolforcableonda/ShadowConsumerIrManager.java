package com.alnono.remotecontrolforcableonda;

import android.content.Context;
import android.hardware.ConsumerIrManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the phone's IR emitter (a device), as a Robolectric shadow registered for every
 * run in robolectric.properties. Robolectric has no IR service; with this shadow the service
 * exists, reports an emitter and keeps what was sent, so a run can read it back.
 */
@Implements(ConsumerIrManager.class)
public class ShadowConsumerIrManager {
    /**
     * True by default; a real device reports its own hardware.
     */
    private boolean hasIrEmitter = true;
    private int transmittedFrequency;
    private int[] transmittedPattern;

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected boolean hasIrEmitter() {
        return hasIrEmitter;
    }

    @Implementation
    protected void transmit(int carrierFrequency, int[] pattern) {
        transmittedFrequency = carrierFrequency;
        transmittedPattern = pattern;
    }

    public void setHasIrEmitter(boolean hasIrEmitter) {
        this.hasIrEmitter = hasIrEmitter;
    }

    public int getTransmittedFrequency() {
        return transmittedFrequency;
    }

    public int[] getTransmittedPattern() {
        return transmittedPattern;
    }
}
