package com.evnovio.petralex;

/** Constants of the engine. */
public final class C {
    /** The audiogram's frequencies in Hz, one threshold per entry. */
    public static final double[] FREQUENCIES = {125.0, 250.0, 500.0, 1000.0, 2000.0, 3000.0, 4000.0, 8000.0};
}
