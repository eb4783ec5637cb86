/*
 * Enumerates processing stages that act as pipeline processor policies, each carrying a fixed
 * integer from 2 to 5 that getValue returns.
 */
package com.fenvaro.photos.imageprocs;

import app.pipeline.PipelineProcessor;

import java.util.concurrent.atomic.AtomicInteger;

public enum ProcessStage implements PipelineProcessor.ProcessorPolicy {
    Icon(2),
    Preview(3),
    Final(4),
    Extend(5);

    private final int mValue;
    private AtomicInteger mProcessCount = new AtomicInteger(0);

    ProcessStage(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
