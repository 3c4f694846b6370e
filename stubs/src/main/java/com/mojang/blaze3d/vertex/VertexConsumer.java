// Stand-in of Minecraft's VertexConsumer for the host (see README); not the real code.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
}
