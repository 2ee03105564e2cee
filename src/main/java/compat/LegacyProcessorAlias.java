/*
 * Empty deprecated subclass of PetralexProcessorNdk that adds and overrides nothing.
 */
package compat;

import com.evnovio.petralex.PetralexProcessorNdk;

@Deprecated
public class LegacyProcessorAlias extends PetralexProcessorNdk {
}
