// Stand-in of FML's FMLClientSetupEvent for the host (see README); not the real code.
package net.neoforged.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
