// Stand-in of FML's FMLDedicatedServerSetupEvent for the host (see README); not the real code.
package net.neoforged.fml.event.lifecycle;

public class FMLDedicatedServerSetupEvent extends ParallelDispatchEvent {
}
