/*
 * Batches sprite quads as six-vertex triangle pairs into CPU arrays, then swap copies them into
 * direct buffers that OpenGL ES reads through client-side vertex attribute pointers. Colors go in
 * a byte array at four bytes per vertex, while position and texture coordinates share a float
 * array at five floats per vertex. push_quad and push_sprite fill the arrays and advance a sprite
 * counter. swap publishes the filled part and resets the counter, and setup_draw_buffer with
 * draw_range then draw a range of published sprites.
 */
package com.talbera.fksprite;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class SpriteDisplayList {
	private static final int VERTICES_PER_SPRITE = 6;                 // 6 -- 2 triangles
	/**
	 * 20 bytes: x, y, z, u and v as 4-byte floats, giving a float count of 5 per vertex.
	 */
	private static final int VERTEX_BUFFER_STRIDE_FLOAT = (3 + 2) * 4;  // bytes per vertex: 3:CORD, 2:UV floats
	private static final int VERTEX_BUFFER_STRIDE_BYTE = 4 * 1;       // 4 * 1:COL
	private static final int VERTEX_BUFFER_STRIDE_FLOAT_COUNT = (VERTEX_BUFFER_STRIDE_FLOAT / 4);
	
	private int m_maxSprites;
	private int m_spriteCounter;
	private float m_screenScaleX;
	private float m_screenScaleY;
	
    private ByteBuffer m_byteBufferDraw;
    private FloatBuffer m_floatBufferDraw;            // vertex buffer
    private byte[] m_byteArray;
    private float[] m_floatArray;
	
    
	public void init(int maxSprites) {
		m_maxSprites = maxSprites;
		
		m_screenScaleX = 1;
		m_screenScaleY = 1;
		
		// color buffer
		{
			// Four color bytes per vertex and six vertices per sprite make 24 bytes per sprite, so
			// 100 sprites take 2400.
			int BYTE_BUFFER_SIZE = maxSprites * 4 * VERTICES_PER_SPRITE;
			
			m_byteBufferDraw = ByteBuffer.allocateDirect(BYTE_BUFFER_SIZE);
			m_byteBufferDraw.order(ByteOrder.nativeOrder());

			m_byteArray = new byte[BYTE_BUFFER_SIZE];
		}
		
		// vertex buffer
		{
			int FLOAT_BUFFER_SIZE = maxSprites * VERTEX_BUFFER_STRIDE_FLOAT * VERTICES_PER_SPRITE;
			ByteBuffer fbufDraw = ByteBuffer.allocateDirect(FLOAT_BUFFER_SIZE);
			fbufDraw.order(ByteOrder.nativeOrder());
			m_floatBufferDraw  = fbufDraw.asFloatBuffer();
			// The float count per sprite is 6 × 5 = 30, matching the 120 bytes reserved per sprite
			// in the direct buffer.
			m_floatArray = new float[maxSprites * VERTICES_PER_SPRITE * VERTEX_BUFFER_STRIDE_FLOAT_COUNT];
		}
	}
	
	
	public void set_screen_scale(float x, float y) {
		m_screenScaleX = x;
		m_screenScaleY = y;
	}
	
	
	/**
	 * Only the first m_spriteCounter sprites are copied. The counter then resets, so the next
	 * pushes start again at index 0 in the arrays while the buffers keep the copied data.
	 */
	public void swap() {
		// copy to buffer
		m_byteBufferDraw.position(0);
		m_byteBufferDraw.put(m_byteArray, 0, m_spriteCounter * VERTICES_PER_SPRITE * VERTEX_BUFFER_STRIDE_BYTE);
		
		m_floatBufferDraw.position(0);
		m_floatBufferDraw.put(m_floatArray, 0, m_spriteCounter * VERTICES_PER_SPRITE * VERTEX_BUFFER_STRIDE_FLOAT_COUNT);
	
		m_spriteCounter = 0; 
	}
	
	protected void draw_range(int from, int to) {
		int length = to - from;
		// The arguments are sprite indices and each sprite spans six vertices, so from 2 to 5
		// draws 18 vertices starting at vertex 12.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, from * VERTICES_PER_SPRITE, length * VERTICES_PER_SPRITE);
	}
	

	protected void setup_draw_buffer() {
		// invalidate previous binding
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,	0);					
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER,	0);			
		
		// attribute locations: 0 = position, 2 = color, 5 = texcoord
		GLES20.glEnableVertexAttribArray(0);
		GLES20.glEnableVertexAttribArray(2);
		GLES20.glEnableVertexAttribArray(5);
		
		FloatBuffer fbuf;
		{
			ByteBuffer buf = m_byteBufferDraw;
			buf.position(0);
			
			int size   = 4;											
			int type   = GLES20.GL_UNSIGNED_BYTE;						
			boolean isNormalized = true;									
			int stride = VERTEX_BUFFER_STRIDE_BYTE;	                            
			
			GLES20.glVertexAttribPointer(2, size, type, isNormalized, stride, buf);
		}
		
		fbuf = m_floatBufferDraw;
		{
			fbuf.position(0);
			int size   = 3;						
			int type   = GLES20.GL_FLOAT;	
			boolean isNormalized = false;						
			int stride = VERTEX_BUFFER_STRIDE_FLOAT;							
			
			GLES20.glVertexAttribPointer(0, size, type, isNormalized, stride, fbuf);
			
			// The Java binding reads from the buffer's current position, so starting three floats
			// in points attribute 5 at the u and v of each 5-float vertex.
			fbuf.position(3);                                               
			size   = 2;                              
			type   = GLES20.GL_FLOAT;                
			isNormalized = false;                    
			stride = VERTEX_BUFFER_STRIDE_FLOAT;           
			
			GLES20.glVertexAttribPointer(5, size, type, isNormalized, stride, fbuf);
		}
	}
	
	
	public int get_buffer_cursor() {
		return m_spriteCounter;
	}
	
	protected boolean is_full() {
		// push_sprite does not check this itself; SpriteGroup.draw_sprite checks it before
		// pushing.
		return (m_spriteCounter >= m_maxSprites);
	}
	
	
	protected void push_quad(
			float x0, float y0, 
			float x1, float y1, 
			float u0, float v0,
			float u1, float v1,
			float depth,
			byte colR, byte colG, byte colB, byte colA) 
	{
		// Corners are a=(x0,y0), b=(x0,y1), c=(x1,y1), d=(x1,y0); u0/v0 pair with x0/y0 and u1/v1
		// with x1/y1.
		push_sprite(
				x0, y0,		x0, y1,
				x1, y1, 	x1, y0,
				u0, v0, u1, v1, 
				depth, 
				colR, colG, colB, colA);
	}
	
	
	protected void push_sprite(
			float ax, float ay,
			float bx, float by,
			float cx, float cy,
			float dx, float dy, 
			float u0, float v0,
			float u1, float v1,
			float depth,
			byte colR, byte colG, byte colB, byte colA)
	{
		byte[]  ba = m_byteArray;
		float[] fa = m_floatArray;
		
		int vi = m_spriteCounter * VERTICES_PER_SPRITE;
		
		// Triangles a-b-d and d-b-c share the b-d edge; all six vertices get the same depth and
		// color.
		push_vertex(ba,fa,  ax,ay,	depth, u0,v0,	colR,colG,colB,colA,  vi++);
		push_vertex(ba,fa,  bx,by,	depth, u0,v1,	colR,colG,colB,colA,  vi++);
		push_vertex(ba,fa,  dx,dy,	depth, u1,v0,	colR,colG,colB,colA,  vi++);
		
		push_vertex(ba,fa,  dx,dy,	depth, u1,v0,	colR,colG,colB,colA,  vi++);
		push_vertex(ba,fa,  bx,by,	depth, u0,v1,	colR,colG,colB,colA,  vi++);
		push_vertex(ba,fa,  cx,cy,	depth, u1,v1,	colR,colG,colB,colA,  vi++);
		 
		m_spriteCounter++;
	}
	
		
	private void push_vertex(
			byte[] ba, float[] fa,
			float px, float py, float pz,
			float u, float v,
			byte colR, byte colG, byte colB, byte colA, int vi)
	{
		// Vertex 12, the first of sprite 2, lands at byte 48 and float 60.
		int vib = vi * 4;                          
		int vif = vi * VERTEX_BUFFER_STRIDE_FLOAT_COUNT;   
		
		ba[vib+0] = colR;
		ba[vib+1] = colG;
		ba[vib+2] = colB;
		ba[vib+3] = colA;
		
		// The screen scale applies to x and y only; depth and texture coordinates pass through
		// unchanged.
		fa[vif+0] = m_screenScaleX * px;
		fa[vif+1] = m_screenScaleY * py;
		fa[vif+2] = pz;  // Z
		fa[vif+3] = u;
		fa[vif+4] = v;   
	}
}
