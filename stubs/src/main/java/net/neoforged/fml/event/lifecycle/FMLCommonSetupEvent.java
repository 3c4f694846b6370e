// Stand-in of FML's FMLCommonSetupEvent for the host (see README); not the real code.
package net.neoforged.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
