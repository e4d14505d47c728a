package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.opengl.GL11;

/** Stand-in of Minecraft's tessellator: collects one colour and quad vertices, then draws them with GL. */
public class Tessellator {
    public static final Tessellator field_78398_a = new Tessellator();

    private final List<double[]> vertices = new ArrayList<double[]>();
    private final float[] color = {1.0F, 1.0F, 1.0F, 1.0F};

    public void func_78382_b() {
        vertices.clear();
    }

    public void func_78369_a(float r, float g, float b, float a) {
        color[0] = r;
        color[1] = g;
        color[2] = b;
        color[3] = a;
    }

    public void func_78377_a(double x, double y, double z) {
        vertices.add(new double[] {x, y, z});
    }

    /** Draws the collected quads and returns how many vertices were drawn. */
    public int func_78381_a() {
        GL11.glColor4f(color[0], color[1], color[2], color[3]);
        GL11.glBegin(GL11.GL_QUADS);
        for (double[] v : vertices) GL11.glVertex3d(v[0], v[1], v[2]);
        GL11.glEnd();
        int n = vertices.size();
        vertices.clear();
        return n;
    }
}
