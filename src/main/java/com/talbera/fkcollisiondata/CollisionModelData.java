/*
 * Holds a collision model as three counts and two flat arrays. The arrays are either zero-filled
 * by create_empty_data for the builder or filled from a .coland asset or stream. The int array
 * holds one int per poly, then INT_STRIDE ints per mesh, then two per material. The float array
 * holds 40 floats per poly. init_int_buffer_offsets must run after the counts are set and before
 * anything indexes the int array, because the reader classes find records through the base offsets
 * it computes. The debug methods walk meshes and materials through those reader classes.
 */
package com.talbera.fkcollisiondata;

import android.content.res.AssetManager;

import com.talbera.fkcommon.DataVersionInfo;
import com.talbera.fkcommon.FileHeader;
import com.talbera.fkcommon.FkLog;
import com.talbera.fkmath.FkMatrix;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class CollisionModelData {
    private int m_NumOfMeshes;
    private int m_NumOfMaterials;
    private int m_NumOfPolys;

    private int m_IntBasePoly;
    private int m_IntBaseMesh;
    private int m_IntBaseMaterial;

    private int[] m_IntBuffer;
    private float[] m_FloatBuffer;

    /**
     * Java zero-fills both new arrays, so every record reads as zeros until it is written.
     * Example: 2 meshes, 3 materials and 10 polys give 10 + 8 + 6 = 24 ints and 400 floats.
     */
    public static CollisionModelData create_empty_data(int numOfMeshes, int numOfMaterials, int numOfPolys) {
        CollisionModelData data = new CollisionModelData();

        data.m_NumOfMeshes = numOfMeshes;
        data.m_NumOfMaterials = numOfMaterials;
        data.m_NumOfPolys = numOfPolys;

        data.init_int_buffer_offsets();
        data.create_int_buffer();
        data.create_float_buffer();

        return data;
    }

    /**
     * Returns false if the asset can't be opened or an IOException occurs while reading. The
     * stream is closed in every case, and a failure to close is ignored.
     */
    public boolean load_from_asset(AssetManager assetManager, String fileName) {
        InputStream inputStream = null;

        try {
            inputStream = assetManager.open(fileName);
            return load_from_stream(inputStream);
        } catch (IOException e) {
            return false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {}
            }
        }
    }

    public boolean load_from_stream(InputStream stream) {
        try {
            FileHeader.load_from_stream(stream);

            // The magic is checked before the payload is read, so a file of the wrong kind stops
            // after its header.
            if (!FileHeader.magic_is('C', 'O', 'L', ' ')) {
                FkLog.error("invalid .coland file");
                return false;
            }

            ByteBuffer buffer = FileHeader.load_data_from_stream(stream);

            DataVersionInfo.read(buffer);

            // The counts come first after the version info. The base offsets must be derived from
            // them before the int array is indexed.
            m_NumOfMeshes = buffer.getInt();
            m_NumOfMaterials = buffer.getInt();
            m_NumOfPolys = buffer.getInt();

            init_int_buffer_offsets();

            // These are byte positions within the loaded payload where the int and float arrays
            // begin. They are read before the arrays are sized from the counts.
            int int_array_offset = buffer.getInt();
            int float_array_offset = buffer.getInt();

            int intBufferCount = create_int_buffer();
            // asIntBuffer views the bytes from the current position, so the position must be set
            // first. The number of elements copied comes from the counts, not from the file.
            buffer.position(int_array_offset);
            buffer.asIntBuffer().get(m_IntBuffer, 0, intBufferCount);

            int floatBufferCount = create_float_buffer();
            buffer.position(float_array_offset);
            buffer.asFloatBuffer().get(m_FloatBuffer, 0, floatBufferCount);

            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Example: with 10 polys and 2 meshes, polys start at 0, meshes at 10, and materials at 10 + 2
     * * 4 = 18.
     */
    private void init_int_buffer_offsets() {
        m_IntBasePoly = 0;
        m_IntBaseMesh = m_IntBasePoly + m_NumOfPolys * 1;
        m_IntBaseMaterial = m_IntBaseMesh + m_NumOfMeshes * CollisionMeshDataReader.INT_STRIDE;
    }

    private int create_int_buffer() {
        final int intBufferCount = m_NumOfPolys * 1 +
                m_NumOfMeshes * CollisionMeshDataReader.INT_STRIDE +
                m_NumOfMaterials * 2;

        m_IntBuffer = new int[intBufferCount];
        return intBufferCount;
    }

    private int create_float_buffer() {
        // Always 40 floats per polygon; meshes and materials store nothing in the float array.
        final int floatBufferCount = m_NumOfPolys * 40;
        m_FloatBuffer = new float[floatBufferCount];
        return floatBufferCount;
    }

    public int num_of_meshes() {
        return m_NumOfMeshes;
    }

    public int num_of_materials() {
        return m_NumOfMaterials;
    }

    public int num_of_polys() {
        return m_NumOfPolys;
    }

    public int material_int_base() {
        return m_IntBaseMaterial;
    }

    public int mesh_int_base() {
        return m_IntBaseMesh;
    }

    public int poly_int_base() {
        return m_IntBasePoly;
    }

    /**
     * Returns the live array, so writes made through the reader classes change this model
     * directly.
     */
    public int[] int_buffer() {
        return m_IntBuffer;
    }

    public float[] float_buffer() {
        return m_FloatBuffer;
    }

    public void debug_print() {
        FkLog.verbose("# of meshes = %d", num_of_meshes());

        for (int m = 0; m < num_of_meshes(); ++m) {
            FkLog.verbose("    ----");

            FkLog.verbose("    poly-start : %d", CollisionMeshDataReader.poly_start_index(m, this));
            FkLog.verbose("    # of polys : %d", CollisionMeshDataReader.num_of_polys(m, this));
            FkLog.verbose("    material   : %d", CollisionMeshDataReader.material_index(m, this));
        }

        FkLog.verbose("# of materials = %d", num_of_materials());

        for (int m = 0; m < num_of_materials(); ++m) {
            FkLog.verbose("    -----");

            FkLog.verbose("    wall   : %s", CollisionMaterialDataReader.is_wall(m, this) ? "Y" : "N");
            FkLog.verbose("    ground : %s", CollisionMaterialDataReader.is_ground(m, this) ? "Y" : "N");
            FkLog.verbose("    char   : %s", CollisionMaterialDataReader.is_char(m, this) ? "Y" : "N");
            FkLog.verbose("    camera : %s", CollisionMaterialDataReader.is_camera(m, this) ? "Y" : "N");

            FkLog.verbose("    color = %08X", CollisionMaterialDataReader.color(m, this));
            FkLog.verbose("    level = %d", CollisionMaterialDataReader.ground_level(m, this));
        }

        FkLog.verbose("# of polys = %d", num_of_polys());
    }

    public void debug_draw_mesh() {
        debug_draw_mesh(null);
    }

    public void debug_draw_mesh(FkMatrix mat) {
        for (int m = 0; m < num_of_meshes(); ++m) {
            CollisionMeshDataReader.debug_draw_mesh(m, this, mat);
        }
    }

    public void debug_draw_normal() {
        debug_draw_normal(null);
    }

    public void debug_draw_normal(FkMatrix mat) {
        for (int m = 0; m < num_of_meshes(); ++m) {
            CollisionMeshDataReader.debug_draw_normal(m, this, mat);
        }
    }

    public void debug_draw_poly(int polyIndex) {
        // Poly records start at int base 0, so the index passes through unchanged. A null matrix
        // is handed on, as in the no-argument draw methods.
        CollisionPolyDataReader.debug_draw_poly(m_IntBasePoly + polyIndex, this, null);
    }
}
