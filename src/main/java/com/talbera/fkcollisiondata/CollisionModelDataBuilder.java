/*
 * Builds a CollisionModelData step by step through static methods that share one in-progress model
 * and three cursors, so only one build can run at a time. A caller must first call prepare with
 * the final counts and then push the materials. Next, for each mesh, it calls push_mesh followed
 * by that mesh's triangles or quads, and finally it calls get_result. Each push fills the next
 * free slot; once a count is used up, the push logs an error instead of writing. A mesh's polygon
 * count is only known when the next mesh starts or the build finishes, so it is written at that
 * point.
 */
package com.talbera.fkcollisiondata;

import com.talbera.fkcommon.FkLog;
import com.talbera.fkmath.FkMatrix;
import com.talbera.fkmath.FkVector3;

public class CollisionModelDataBuilder {
    private static CollisionModelData m_colData = null;

    private static int m_meshCursor;
    private static int m_materialCursor;
    private static int m_polyCursor;

    /**
     * Must be called before any push, because the push methods dereference m_colData. It also
     * discards any unfinished build.
     */
    public static void prepare(int numOfMeshes, int numOfMaterials, int numOfPolys) {
        m_colData = CollisionModelData.create_empty_data(numOfMeshes, numOfMaterials, numOfPolys);

        m_meshCursor = 0;
        m_materialCursor = 0;
        m_polyCursor = 0;
    }

    /**
     * Returns the new material's index for use with push_mesh, or -1 once all material slots are
     * taken.
     */
    public static int push_material(int type, int groundLevel, int color) {
        if (m_colData.num_of_materials() <= m_materialCursor) {
            FkLog.error("too-many-materials");
            return -1;
        }

        final int mat_index = m_materialCursor;
        ++m_materialCursor;

        CollisionMaterialDataReader.write_material(m_colData, mat_index, type, groundLevel, color);

        return mat_index;
    }

    public static void push_mesh(int material_index) {
        if (m_colData.num_of_meshes() <= m_meshCursor) {
            FkLog.error("too-many-meshes");
            return;
        }

        final int mesh_index = m_meshCursor;
        ++m_meshCursor;

        // Closing the previous mesh here records its polygon count as the number of polys pushed
        // since it started. The first mesh has no predecessor, so nothing is closed.
        final int last_mesh = mesh_index - 1;
        if (0 <= last_mesh) {
            close_mesh(last_mesh);
        }

        CollisionMeshDataReader.write_material_index(m_colData, mesh_index, material_index);
        CollisionMeshDataReader.write_poly_start_index(m_colData, mesh_index, m_polyCursor);
    }

    private static void close_mesh(int mesh_index) {
        final int start = CollisionMeshDataReader.poly_start_index(mesh_index, m_colData);
        final int count = m_polyCursor - start;
        CollisionMeshDataReader.write_num_of_polys(m_colData, mesh_index, count);
    }

    public static void push_triangle(FkVector3 vtxA, FkVector3 vtxB, FkVector3 vtxC) {
        if (m_colData.num_of_polys() <= m_polyCursor) {
            FkLog.error("too-many-polys");
            return;
        }

        final int poly_index = m_polyCursor;
        ++m_polyCursor;

        // Each triangle belongs to the most recently pushed mesh; before any push_mesh this index
        // is -1.
        final int mesh_index = m_meshCursor - 1;

        CollisionPolyDataReader.write_poly(m_colData, poly_index, vtxA, vtxB, vtxC, mesh_index);
    }

    public static void push_triangle(FkVector3 vtxA, FkVector3 vtxB, FkVector3 vtxC, FkMatrix mat) {
        // The transform is applied to the get_copy results rather than to the arguments. Those
        // copies are passed to FkVector3.free after the push.
        FkVector3 a = vtxA.get_copy();
        FkVector3 b = vtxB.get_copy();
        FkVector3 c = vtxC.get_copy();

        a.transform_coord(mat);
        b.transform_coord(mat);
        c.transform_coord(mat);

        push_triangle(a, b, c);

        FkVector3.free(a);
        FkVector3.free(b);
        FkVector3.free(c);
    }

    public static void push_quad(FkVector3 vtxA, FkVector3 vtxB, FkVector3 vtxC, FkVector3 vtxD) {
        // Splits ABCD along the diagonal AC into ABC and ACD, so a quad takes two poly slots. If
        // only one slot is left, only ABC is stored.
        push_triangle(vtxA, vtxB, vtxC);
        push_triangle(vtxA, vtxC, vtxD);
    }

    public static void push_quad(FkVector3 vtxA, FkVector3 vtxB, FkVector3 vtxC, FkVector3 vtxD, FkMatrix mat) {
        FkVector3 a = vtxA.get_copy();
        FkVector3 b = vtxB.get_copy();
        FkVector3 c = vtxC.get_copy();
        FkVector3 d = vtxD.get_copy();

        a.transform_coord(mat);
        b.transform_coord(mat);
        c.transform_coord(mat);
        d.transform_coord(mat);

        push_quad(a, b, c, d);

        FkVector3.free(a);
        FkVector3.free(b);
        FkVector3.free(c);
        FkVector3.free(d);
    }

    /**
     * 垂直な矩形を追加(平面は X - Z)
     */
    public static void push_vertical_quad(FkVector3 start, FkVector3 goal, float high, float low) {
        // Keeps the X and Z of start and goal and replaces only Y. Example: start (0,5,0), goal
        // (4,5,0), high 3 and low 0 give A(0,0,0), B(4,0,0), C(4,3,0) and D(0,3,0).
        FkVector3 a = start.get_copy();
        FkVector3 b = goal.get_copy();
        FkVector3 c = goal.get_copy();
        FkVector3 d = start.get_copy();

        a.set_y(low);
        b.set_y(low);
        c.set_y(high);
        d.set_y(high);

        push_quad(a, b, c, d);

        FkVector3.free(a);
        FkVector3.free(b);
        FkVector3.free(c);
        FkVector3.free(d);
    }

    /**
     * 垂直な矩形を追加(平面は X - Z)
     */
    public static void push_vertical_quad(FkVector3 start, FkVector3 goal, float high, float low, FkMatrix mat) {
        FkVector3 vStart = start.get_copy();
        FkVector3 vGoal = goal.get_copy();

        // Only the endpoints are transformed. high and low are then applied as Y values in the
        // transformed space and are not transformed themselves.
        vStart.transform_discard_w(mat);
        vGoal.transform_discard_w(mat);

        push_vertical_quad(vStart, vGoal, high, low);

        FkVector3.free(vStart);
        FkVector3.free(vGoal);
    }

    /**
     * Does nothing when no build is in progress, so get_result then returns null. The last mesh is
     * closed only when every count was filled exactly; otherwise the whole model is dropped.
     */
    private static void finish() {
        if (m_colData == null) {
            return;
        }

        boolean success = true;

        if (m_colData.num_of_polys() != m_polyCursor) {
            success = false;
            FkLog.error("insufficient polys");
        }

        if (m_colData.num_of_meshes() != m_meshCursor) {
            success = false;
            FkLog.error("insufficient meshes");
        }

        if (m_colData.num_of_materials() != m_materialCursor) {
            success = false;
            FkLog.error("insufficient materials");
        }

        if (success) {
            close_mesh(m_meshCursor - 1);
        } else {
            m_colData = null;
        }
    }

    public static CollisionModelData get_result() {
        finish();

        CollisionModelData result = m_colData;
        // Clearing the shared model means a second call returns null until prepare starts a new
        // build.
        m_colData = null;

        return result;
    }
}
