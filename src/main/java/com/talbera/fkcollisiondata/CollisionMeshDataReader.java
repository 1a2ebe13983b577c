/*
 * Reads and writes the per-mesh records inside a CollisionModelData int buffer, and draws a mesh's
 * polygons for debugging. Each mesh owns INT_STRIDE consecutive ints starting at mesh_int_base().
 * Every accessor recomputes that slot address, then reads or writes one fixed offset inside it.
 * The debug draws walk the contiguous polygon range that the record describes.
 */
package com.talbera.fkcollisiondata;

import com.talbera.fkmath.FkMatrix;

public class CollisionMeshDataReader {
    /**
     * Number of ints in one mesh record. CollisionModelData also uses it to size its buffer and to
     * place the material block after the meshes. Only offsets 0 to 2 are touched here.
     */
    public static final int INT_STRIDE = 4;

    private static final int OFFSET_POLY_START_INDEX = 0;
    private static final int OFFSET_NUM_OF_POLYS = 1;
    private static final int OFFSET_MATERIAL_INDEX = 2;

    public static int poly_start_index(int mesh, CollisionModelData modelData) {
        // Example: with 10 polys the mesh block starts at 10, so mesh 2 starts at 18 and its
        // material index sits at 20. There is no range check, so a mesh index past the array end
        // throws ArrayIndexOutOfBoundsException.
        int intPtr = modelData.mesh_int_base() + mesh * INT_STRIDE;

        return modelData.int_buffer()[intPtr + OFFSET_POLY_START_INDEX];
    }

    public static int num_of_polys(int mesh, CollisionModelData modelData) {
        int intPtr = modelData.mesh_int_base() + mesh * INT_STRIDE;

        return modelData.int_buffer()[intPtr + OFFSET_NUM_OF_POLYS];
    }

    public static int material_index(int mesh, CollisionModelData modelData) {
        int intPtr = modelData.mesh_int_base() + mesh * INT_STRIDE;

        return modelData.int_buffer()[intPtr + OFFSET_MATERIAL_INDEX];
    }

    public static void write_material_index(CollisionModelData modelData, int mesh, int materialIndex) {
        int intPtr = modelData.mesh_int_base() + mesh * INT_STRIDE;

        modelData.int_buffer()[intPtr + OFFSET_MATERIAL_INDEX] = materialIndex;
    }

    public static void write_poly_start_index(CollisionModelData modelData, int mesh, int polyStartIndex) {
        int intPtr = modelData.mesh_int_base() + mesh * INT_STRIDE;

        modelData.int_buffer()[intPtr + OFFSET_POLY_START_INDEX] = polyStartIndex;
    }

    public static void write_num_of_polys(CollisionModelData modelData, int mesh, int numOfPolys) {
        int intPtr = modelData.mesh_int_base() + mesh * INT_STRIDE;

        modelData.int_buffer()[intPtr + OFFSET_NUM_OF_POLYS] = numOfPolys;
    }

    public static void debug_draw_mesh(int mesh, CollisionModelData modelData, FkMatrix mat) {
        int offset = poly_start_index(mesh, modelData);
        int count = num_of_polys(mesh, modelData);

        // A mesh's polygons are contiguous, so this visits indices start through start + count -
        // 1.
        for (int n = 0; n < count; ++n) {
            CollisionPolyDataReader.debug_draw_poly(offset + n, modelData, mat);
        }
    }

    public static void debug_draw_normal(int mesh, CollisionModelData modelData, FkMatrix mat) {
        int offset = poly_start_index(mesh, modelData);
        int count = num_of_polys(mesh, modelData);

        for (int n = 0; n < count; ++n) {
            CollisionPolyDataReader.debug_draw_normal(offset + n, modelData, mat);
        }
    }
}
