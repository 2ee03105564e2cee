package compat;

import legacymedia.LegacyMediaBase;

/**
 * Kept only so code referring to this name still compiles.
 */
@Deprecated
public class LegacyRecorderAlias extends LegacyMediaBase {
}
