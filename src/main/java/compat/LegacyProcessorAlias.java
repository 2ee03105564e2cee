package compat;

import legacyaudio.LegacyAudioBase;

/**
 * Kept only so code referring to this name still compiles.
 */
@Deprecated
public class LegacyProcessorAlias extends LegacyAudioBase {
}
