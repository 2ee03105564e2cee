/*
 * Empty deprecated subclass of PetralexRecorder that adds and overrides nothing.
 */
package compat;

import app.recording.PetralexRecorder;

@Deprecated
public class LegacyRecorderAlias extends PetralexRecorder {
}
