// Stand-in of FML's IModBusEvent marker for the host (see README); not the real code.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
