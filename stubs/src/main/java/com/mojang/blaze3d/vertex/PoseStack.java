// Stand-in for the host's PoseStack: only the type; the stand-in keeps no transforms, since nothing is drawn.
package com.mojang.blaze3d.vertex;

public class PoseStack {
}
