/*
 * Builds a terrain heightmap and a river map from a seed. Noise fields become a two-valued land
 * mask and a two-level uplift rate. Poisson-disk points are Delaunay-triangulated into a stream
 * graph, and 300 erosion steps reshape the node heights. Each step rebuilds steepest-descent
 * drainage trees, routes closed basins across their lowest pass with lakeflow, accumulates water
 * from the border nodes upward and applies an implicit stream-power update from the border inward.
 * The eroded nodes are then rasterized into a grid, and rivers whose flow passes a threshold are
 * smoothed and stamped into river and rivermask.
 */
package com.dalvavio.pLGTerraGenTectonUpAndFluv;

import com.dalvavio.eroutil.Eroutil;
import com.dalvavio.eroutil.Eroutil.Point;
import com.dalvavio.eroutil.Eroutil.StreamGraph;
import com.dalvavio.eroutil.Eroutil.StreamNode;
import com.dalvavio.eroutil.Eroutil.Triangle3f;
import com.dalvavio.eroutil.Eroutil.vec3f;
import com.dalvavio.eroutil.Eroutil.vertex3f;
import com.dalvavio.eroutil.MyUtil;

import java.util.ArrayList;
import java.util.Random;

public class LGTerraGen2016 {

	/**
	 * Result of genMap; 2D grids are indexed [x][y] with LENGTH cells per side.
	 */
	public static class LGTGMAP{
		/**
		 * Terrain height per cell from rasterizing the eroded mesh; cells that no triangle covers
		 * stay 0.
		 */
		public float[][] heightmap;
		/**
		 * 100 where a river disc was stamped, 0 elsewhere.
		 */
		public int[][] rivermask;
		/**
		 * Lowest river surface height stamped into each cell; 255 where no river passes, so any
		 * lower stamp overwrites it.
		 */
		public float[][] river;
		/**
		 * Flat LENGTH*LENGTH array indexed i*LENGTH+j holding one of two rates: 0.0001 where the
		 * source noise exceeds -0.2, otherwise 0.00002.
		 */
		public float[] uplift;
		/**
		 * Same flat layout: 200 where the combined value falls below 0.06, otherwise 1.
		 */
		public float[] continent;
	}
	
	public static LGTGMAP genMap(int seed) {
		LGTGMAP lgtgmap=new LGTGMAP();
		
		// The noise lookups, image size and output grids all assume 4096 cells per side.
		int LENGTH=4096;
		float[] uplift = MyUtil.genTerraPf(1024, 4, 4, 0, 0, true,seed);
		float[] continent = MyUtil.genTerraPf(128, 32, 32, 0, 0, true,seed+1);
		float[] continent1 = MyUtil.genTerraPf(256, 16,16, 0, 0, true,seed+2);
		float[] continent2 = MyUtil.genTerraPf(512, 8,8, 0, 0, true,seed+3);
		
		for(int i=0;i<LENGTH;i++)
		for(int j=0;j<LENGTH;j++) {
			// Squared distance from the map centre: 0 at the centre and 2*2048² = 8*1024*1024 at a
			// corner, so the scaled term below runs from 0 to 1.
			float tf=(i-LENGTH/2)*(i-LENGTH/2)+(j-LENGTH/2)*(j-LENGTH/2);
			float cont=0.5f*(continent2[i*LENGTH+j]+0.5f*continent1[i*LENGTH+j]+0.25f*continent[i*LENGTH+j]);
			continent2[i*LENGTH+j]=tf/(8.f*1024*1024)+(cont-1)*0.25f;
			// Example: at the centre with cont=1 the value is 0, below 0.06, so the cell becomes
			// 200; at a corner with cont=1 it is 1 and the cell becomes 1.
			if((continent2[i*LENGTH+j])<0.06f) continent2[i*LENGTH+j]=200;
			else continent2[i*LENGTH+j]=1;
			
			if(uplift[i*LENGTH+j]>-0.2f) {uplift[i*LENGTH+j]=0.0001f;}
			else uplift[i*LENGTH+j]=0.00002f;
			
		}
		lgtgmap.uplift=uplift;
		lgtgmap.continent=continent2;
		
		int[] idomain=new int[LENGTH*LENGTH];
		// The image is written from the integer mask, so its pixels hold 200 or 1.
		for(int i=0;i<idomain.length;i++)idomain[i]=(int)continent2[i];
		Eroutil.writeImageFromArray("domain.png", "png", idomain, LENGTH, LENGTH);
		
		
		// Samples are at least sqrt(2) apart on a 256 grid; scaling by LENGTH/256 = 16 makes the
		// minimum spacing about 22.6 map units.
		float[][] fpoints = possionDiskSample(256, 1);
		Point[] points = new Point[fpoints.length];
		for (int i = 0; i < fpoints.length; i++) {
			fpoints[i][0]*=(LENGTH/256);
			fpoints[i][1]*=(LENGTH/256);
			points[i] = new Point(fpoints[i][0], fpoints[i][1]);
		}
		
		Eroutil.Mesh mesh = Eroutil.delaunayTriangulation(points, 0, LENGTH, 0, LENGTH);
		
		Eroutil.StreamGraph streamgraph = new Eroutil.StreamGraph(mesh, uplift, continent2);
		
		float[] noise = MyUtil.genTerraPf(1024, 4, 4, 2, 2, true,seed+4);
		for(int i=0;i<streamgraph.nodes.length;i++) {
			// Nodes start at 50 plus 20 times the absolute noise at the truncated node position,
			// with y as the row index.
			int tix=(int)streamgraph.nodes[i].x;
			int tiy=(int)streamgraph.nodes[i].y;
			
			streamgraph.nodes[i].height= Math.abs(noise[tiy*LENGTH+tix])*20+50;
		}
		// Each step uses dt=10000, so a node skipped by erosion whose uplift is 0.0001 gains 1
		// unit of height per step.
		for(int i=0;i<300;i++)
			Iteration(streamgraph,2.61e-07f,200,10000,0.7f);
		
		Eroutil.Triangle3f[] tri3fs2 = new Eroutil.Triangle3f[streamgraph.mesh.tris.size()];
		Eroutil.vertex3f[] vertex3fs2 = new Eroutil.vertex3f[streamgraph.mesh.vertex.size()];
		
		for(int i=0;i<vertex3fs2.length;i++) {
			// Vertex i takes node i's height, so this relies on nodes and mesh.vertex sharing one
			// order.
			vertex3fs2[i]=new Eroutil.vertex3f(streamgraph.mesh.vertex.get(i).x,streamgraph.mesh.vertex.get(i).y,streamgraph.nodes[i].height);
		}
		
		for(int i=0;i<tri3fs2.length;i++)
		{
			// indexOf maps each triangle corner back to its vertex by a linear search, so this
			// loop costs triangles times vertices.
			tri3fs2[i]=new Eroutil.Triangle3f(vertex3fs2[streamgraph.mesh.vertex.indexOf(streamgraph.mesh.tris.get(i).vs[0])],vertex3fs2[streamgraph.mesh.vertex.indexOf(streamgraph.mesh.tris.get(i).vs[1])],vertex3fs2[streamgraph.mesh.vertex.indexOf(streamgraph.mesh.tris.get(i).vs[2])]);	
			tri3fs2[i].v0.tris.add(tri3fs2[i]);
			tri3fs2[i].v1.tris.add(tri3fs2[i]);
			tri3fs2[i].v2.tris.add(tri3fs2[i]);
		}
		
		
		float[][] testrenderpixel = tri3fToGrid(tri3fs2, 0, 0, LENGTH, LENGTH,1);
		int[][] render1 = new int[testrenderpixel.length][testrenderpixel[0].length];
		
		for(int i=0;i<testrenderpixel.length;i++)
			for(int j=0;j<testrenderpixel[0].length;j++)
		{
				render1[i][j]=(int)(testrenderpixel[i][j]);
		}
		
		for(int i=0;i<vertex3fs2.length;i++)
		{
			// Runs only after every triangle has been registered on its three vertices.
			vertex3fs2[i].computeNormal();
		}
		
		lgtgmap.heightmap=tri3fToGrid(tri3fs2, 0, 0, LENGTH, LENGTH,1);
		// Rivers come from the drainage state left by the last Iteration call, whose pass_water,
		// upstreams and downstream links are still set.
		riverToGrid(streamgraph,lgtgmap, 0, 0, LENGTH, LENGTH,1);
		
		return lgtgmap;
	}

	/**
	 * Splits the drainage network into river parts, smooths each part as a polyline and stamps it
	 * into map.river and map.rivermask. A part runs upstream from a border node or a fork node
	 * along links whose pass_water exceeds RTHRESHOLD.
	 */
	private static void riverToGrid(StreamGraph sg, LGTGMAP map, float xmin, float ymin, float xmax, float ymax,
			float resolution) {
		int rx=(int)((xmax-xmin)/resolution);
		int ry=(int)((ymax-ymin)/resolution);
		
		map.rivermask=new int[rx][ry];
		map.river=new float[rx][ry];
		// Starting at 255 lets drawpartriver keep the minimum height per cell.
		for(int i=0;i<map.river.length;i++)
			for(int j=0;j<map.river[0].length;j++)
				map.river[i][j]=255;
		
		// riverparts[k] is the ordered node list of part k; a node's sign holds the index of the
		// part it is appended to.
		ArrayList<ArrayList<StreamNode>> riverparts = new ArrayList<ArrayList<StreamNode>>();
		ArrayList<StreamNode> unvisited=new ArrayList<StreamNode>(4);
		
		float RTHRESHOLD=1000f*1000f*0.9f;
		// Every border node opens a part, even one with no qualifying upstream; such a part holds
		// one node and draws no segment.
		for(int t=0;t<sg.bordernode.length;t++) {
			unvisited.clear();;
			unvisited.add(sg.bordernode[t]);
			StreamNode thisnode = sg.bordernode[t];
			thisnode.sign=riverparts.size();
			riverparts.add(new ArrayList<StreamNode>());
			
			// Breadth-first walk taking nodes from the front, so a part lists its nodes from
			// downstream to upstream.
			while(unvisited.size()>0) {
				thisnode=unvisited.get(0);
				unvisited.remove(0);
				riverparts.get(thisnode.sign).add(thisnode);
				
				int count=0;
				for(int i=0;i<thisnode.receive_count;i++) {
					// An upstream is followed only if its flow is large enough and it still drains
					// into this node.
					if(thisnode.upstreams[i].pass_water>RTHRESHOLD&&thisnode.upstreams[i].downstream==thisnode) {
						unvisited.add(thisnode.upstreams[i]);
						count++;
					}
				}
				
				// Each branch gets a fresh part that starts with the fork node, so drawn branches
				// join the main channel.
				if(count>1) {//分叉点
					for(int i=0;i<thisnode.receive_count;i++) {
						if(thisnode.upstreams[i].pass_water<=RTHRESHOLD) continue;
						thisnode.upstreams[i].sign=riverparts.size();
						riverparts.add(new ArrayList<StreamNode>());
						riverparts.get(thisnode.upstreams[i].sign).add(thisnode);
					}
				}else if(count==1){
					for(int i=0;i<thisnode.receive_count;i++) {
						if(thisnode.upstreams[i].pass_water<=RTHRESHOLD) continue;
						thisnode.upstreams[i].sign=thisnode.sign;
					}
				}
				
			}
		}
		System.out.println("riverparts: "+ riverparts.size());
		
		// Four-point subdivision tension: a new midpoint takes 0.6 of its two neighbours minus 0.1
		// of the next points out.
		float alpha = 0.2f;
		
		// Each cell keeps its minimum height and the mask value is always 100, so drawing order
		// does not change the result.
		for(int i=riverparts.size()-1;i>=0;i--) {
			ArrayList<StreamNode> riverpart=riverparts.get(i);
			
			vec3f[] v3fs1 = new vec3f[riverpart.size()];
			float[] wt1 = new float[v3fs1.length];
			int sz2=riverpart.size();
			for(int j=0;j<sz2;j++) {
				StreamNode thisnode = riverpart.get(j);
				v3fs1[j]=new vec3f(thisnode.x,thisnode.y,thisnode.height);
				// Flow is carried along as a weight and later sets the river width.
				wt1[j]=thisnode.pass_water;
			}
			
			// Three rounds, each turning n points into 2n-1: a 3-node part grows to 5, 9 and then
			// 17 points; parts of two or fewer points stay unsmoothed.
			for(int c=0;c<3;c++) {
				if(v3fs1.length>2) {
					vec3f[] v3fs2 = new vec3f[v3fs1.length*2-1];
					float[] wt2 = new float[v3fs2.length];
					
					// Interior midpoints for j=1..n-3; x values 0,1,2,3 give 1.5 between 1 and 2,
					// since the correction 0.1*(1+2-0-3) is 0.
					for(int j=1;j<v3fs1.length-2;j++) {
						float fx=0.5f*(v3fs1[j].x+v3fs1[j+1].x)+alpha*0.5f*(v3fs1[j].x+v3fs1[j+1].x-v3fs1[j-1].x-v3fs1[j+2].x);
						float fy=0.5f*(v3fs1[j].y+v3fs1[j+1].y)+alpha*0.5f*(v3fs1[j].y+v3fs1[j+1].y-v3fs1[j-1].y-v3fs1[j+2].y);
						// Heights use a plain average, so the height profile is not pushed past
						// its endpoints.
						float fz=0.5f*(v3fs1[j].z+v3fs1[j+1].z);
						v3fs2[j*2+1]=new vec3f(fx, fy, fz);
						wt2[j*2+1]=0.5f*(wt1[j]+wt1[j+1]);
						
					}
					// The first and last segments lack one outer neighbour, so their correction
					// uses only the inner side.
					float fx=0.5f*(v3fs1[0].x+v3fs1[1].x)+alpha*0.5f*(v3fs1[1].x-v3fs1[2].x);
					float fy=0.5f*(v3fs1[0].y+v3fs1[1].y)+alpha*0.5f*(v3fs1[1].y-v3fs1[2].y);
					float fz=0.5f*(v3fs1[0].z+v3fs1[1].z);
					v3fs2[1]=new vec3f(fx, fy, fz);
					wt2[1]=0.5f*(wt1[0]+wt1[1]);
					int ti4=v3fs1.length-2;
					fx=0.5f*(v3fs1[ti4].x+v3fs1[ti4+1].x)+alpha*0.5f*(v3fs1[ti4].x-v3fs1[ti4-1].x);
					fy=0.5f*(v3fs1[ti4].y+v3fs1[ti4+1].y)+alpha*0.5f*(v3fs1[ti4].y-v3fs1[ti4-1].y);
					fz=0.5f*(v3fs1[ti4].z+v3fs1[ti4+1].z);
					v3fs2[ti4*2+1]=new vec3f(fx, fy, fz);
					wt2[ti4*2+1]=0.5f*(wt1[ti4]+wt1[ti4+1]);
					
					// Original points go to even slots and midpoints to odd ones, filling all 2n-1
					// entries.
					for(int j=0;j<v3fs1.length;j++) {
						v3fs2[j*2]=v3fs1[j];
						wt2[j*2]=wt1[j];
					}
					
					vec3f[] v3fsSwap=v3fs1;
					v3fs1=v3fs2;
					v3fs2=v3fsSwap;
					float[] wtSwap=wt1;
					wt1=wt2;
					wt2=wtSwap;
					
				}
			}
			
			//render river
			
			
			int ti3 = (int)((v3fs1[0].x-xmin)/resolution), ti4 = (int)((v3fs1[0].y-ymin)/resolution);
			// Each segment is drawn from point p+1 back toward point p; because parts list
			// downstream first, p+1 is the upstream end.
			for(int p=0;p<v3fs1.length-1;p++) {
				
			int ti1 = ti3, ti2 = ti4;
			ti3 = (int)((v3fs1[p+1].x-xmin)/resolution);
			ti4 = (int)((v3fs1[p+1].y-ymin)/resolution);
				
			// Height change per horizontal unit from p to p+1; it is negated so drawn heights step
			// from z(p+1) toward z(p).
			float slopeTmp=(float)((v3fs1[p+1].z-v3fs1[p].z)/Math.sqrt((v3fs1[p+1].x-v3fs1[p].x)*(v3fs1[p+1].x-v3fs1[p].x)+(v3fs1[p+1].y-v3fs1[p].y)*(v3fs1[p+1].y-v3fs1[p].y)));	
			// Radius grows with the square root of flow: pass_water 900000 gives about 0.57 cells,
			// and 1e8 gives 6.
			drawpartriver(map, (float)(0.0006f*Math.sqrt(wt1[p+1])), 0-slopeTmp, v3fs1[p+1].z, ti3, ti4, ti1, ti2);
			
			}
			
			
		}
		
	}

	/**
	 * Stamps discs of radius r at 0.2-cell steps from (x1,y1) toward (x2,y2). It sets rivermask
	 * and lowers river to h1 + i*0.2*slope, which is the height interpolated along the segment.
	 */
	private static void drawpartriver(LGTGMAP m, float r, float slope, float h1,  int x1, int y1, int x2, int y2) {
		int ir=(int)(r);
		float d = (float)Math.sqrt((x2-x1)*(x2-x1)+(y2-y1)*(y2-y1));
		// c = d*5 samples; if both ends fall in the same cell, d and c are 0 and nothing is drawn.
		int c=(int)(d*5);
		float dx=(x2-x1)*0.2f/d;
		float dy=(y2-y1)*0.2f/d;
		
		for(int i=0;i<c;i++) {
			float tx=x1+i*dx;
			float ty=y1+i*dy;
			int ix=(int)tx;
			int iy=(int)ty;
			// The scan box covers ix-ir-1 to ix+ir; the r²+0.5 bound means a radius below 1 (ir=0)
			// still marks cells near the sample, e.g. r=0.57 accepts squared distances below about
			// 0.82.
			for(int tix=ix-ir-1;tix<ix+ir+1;tix++)
				for(int tiy=iy-ir-1;tiy<iy+ir+1;tiy++) {
					if((tix-tx)*(tix-tx)+(tiy-ty)*(tiy-ty)<(r*r+0.5f)) {
						if(m.river[tix][tiy]>(h1+i*0.2f*slope)) {
							m.river[tix][tiy]=h1+i*0.2f*slope;
						}
							m.rivermask[tix][tiy]=100;
					}
				}
			
		}
		
	}

	/**
	 * Splits a triangle into four by inserting a Phong-tessellated point on each edge, so repeated
	 * splits bend the surface toward the corner normals. Corner vertices are reused without new
	 * triangle entries; edge vertices are created anew on each call. Each new vertex receives its
	 * three triangles, and computeNormal2 is passed its barycentric weights and the parent's
	 * corner normals.
	 */
	public static Triangle3f[] phongXiFen(Triangle3f tri) {
		
		Triangle3f[] ntris = new Triangle3f[4];
		vertex3f[] v3fs = new vertex3f[3];
		

		
		float[] af1=getPhongPos(0.5f, 0.5f, 0f, tri);
		v3fs[0]=new vertex3f(af1[0],af1[1],af1[2]);
		
		af1=getPhongPos(0.5f, 0, 0.5f, tri);
		v3fs[1]=new vertex3f(af1[0],af1[1],af1[2]);
		
		af1=getPhongPos(0, 0.5f, 0.5f, tri);
		v3fs[2]=new vertex3f(af1[0],af1[1],af1[2]);
		
		// The first three triangles each keep one parent corner; the last is the centre triangle
		// of the three edge points.
		ntris[0]=new Triangle3f(tri.v0, v3fs[0], v3fs[1]);
		ntris[1]=new Triangle3f(tri.v1,  v3fs[0],v3fs[2]);
		ntris[2]=new Triangle3f(tri.v2,  v3fs[1],v3fs[2]);
		ntris[3]=new Triangle3f(v3fs[0], v3fs[1], v3fs[2]);
		
		v3fs[0].tris.add(ntris[0]);
		v3fs[0].tris.add(ntris[1]);
		v3fs[0].tris.add(ntris[3]);
		
		v3fs[1].tris.add(ntris[0]);
		v3fs[1].tris.add(ntris[2]);
		v3fs[1].tris.add(ntris[3]);
		
		v3fs[2].tris.add(ntris[1]);
		v3fs[2].tris.add(ntris[2]);
		v3fs[2].tris.add(ntris[3]);
		
		v3fs[0].computeNormal2(0.5f, 0.5f, 0,tri.v0.n,tri.v1.n,tri.v2.n);
		v3fs[1].computeNormal2(0.5f, 0, 0.5f,tri.v0.n,tri.v1.n,tri.v2.n);
		v3fs[2].computeNormal2(0, 0.5f, 0.5f,tri.v0.n,tri.v1.n,tri.v2.n);
		
		return ntris;
	}

	/**
	 * Phong tessellation at barycentric (u,v,w): the flat point p is projected onto each corner's
	 * tangent plane as p - ((p-vi)·ni)ni, and the three projections are blended with the same
	 * weights. The projection assumes unit normals. At (1,0,0) the result is v0 itself; the
	 * returned array is row 3 of vs.
	 */
	public static float[] getPhongPos(float u,float v,float w,Triangle3f tri) {
		float[][] vs = new float[5][3];
		float[] v0=vs[0],v1=vs[1],v2=vs[2],v3=vs[3];
		
		v3[0]=u*tri.v0.pos.x+v*tri.v1.pos.x+w*tri.v2.pos.x-tri.v0.pos.x;
		v3[1]=u*tri.v0.pos.y+v*tri.v1.pos.y+w*tri.v2.pos.y-tri.v0.pos.y;
		v3[2]=u*tri.v0.pos.z+v*tri.v1.pos.z+w*tri.v2.pos.z-tri.v0.pos.z;
		// v3 holds p - v0; removing its normal component and adding v0 back gives the projection.
		float dot=v3[0]*tri.v0.n.x+v3[1]*tri.v0.n.y+v3[2]*tri.v0.n.z;
		v0[0]=v3[0]-tri.v0.n.x*dot+tri.v0.pos.x;
		v0[1]=v3[1]-tri.v0.n.y*dot+tri.v0.pos.y;
		v0[2]=v3[2]-tri.v0.n.z*dot+tri.v0.pos.z;
		
		v3[0]=u*tri.v0.pos.x+v*tri.v1.pos.x+w*tri.v2.pos.x-tri.v1.pos.x;
		v3[1]=u*tri.v0.pos.y+v*tri.v1.pos.y+w*tri.v2.pos.y-tri.v1.pos.y;
		v3[2]=u*tri.v0.pos.z+v*tri.v1.pos.z+w*tri.v2.pos.z-tri.v1.pos.z;
		dot=v3[0]*tri.v1.n.x+v3[1]*tri.v1.n.y+v3[2]*tri.v1.n.z;
		v1[0]=v3[0]-tri.v1.n.x*dot+tri.v1.pos.x;
		v1[1]=v3[1]-tri.v1.n.y*dot+tri.v1.pos.y;
		v1[2]=v3[2]-tri.v1.n.z*dot+tri.v1.pos.z;
		
		v3[0]=u*tri.v0.pos.x+v*tri.v1.pos.x+w*tri.v2.pos.x-tri.v2.pos.x;
		v3[1]=u*tri.v0.pos.y+v*tri.v1.pos.y+w*tri.v2.pos.y-tri.v2.pos.y;
		v3[2]=u*tri.v0.pos.z+v*tri.v1.pos.z+w*tri.v2.pos.z-tri.v2.pos.z;
		dot=v3[0]*tri.v2.n.x+v3[1]*tri.v2.n.y+v3[2]*tri.v2.n.z;
		v2[0]=v3[0]-tri.v2.n.x*dot+tri.v2.pos.x;
		v2[1]=v3[1]-tri.v2.n.y*dot+tri.v2.pos.y;
		v2[2]=v3[2]-tri.v2.n.z*dot+tri.v2.pos.z;
		
		v3[0]=u*v0[0]+v*v1[0]+w*v2[0];
		v3[1]=u*v0[1]+v*v1[1]+w*v2[1];
		v3[2]=u*v0[2]+v*v1[2]+w*v2[2];
		return v3;
	}
	
	//对三角形做Phong细分后栅格化为高度图
	
	public static float[][] tri3fToGridPhong(Triangle3f[] tris, float xmin, float ymin, float xmax, float ymax, float resolution,int iteration) {
		
		System.out.println("render triangles phong");
		
		// With iteration below 1, callers get null instead of a grid.
		if(iteration<1) return null;
		
		int rx=(int)((xmax-xmin)/resolution);
		int ry=(int)((ymax-ymin)/resolution);
		float[][] o = new float[rx][ry];
		float[][] vs=new float[5][2];
		float[] v0=vs[0],v1=vs[1],v2=vs[2];
		
	
	// Each input triangle is split independently into 4^iteration pieces; iteration=2 yields 4
	// groups of 4, i.e. 16 triangles.
	for(int t2=0;t2<tris.length;t2++)
		{
		//iteration
		Triangle3f[][] ntris2 = new Triangle3f[1][];
		ntris2[0]=phongXiFen(tris[t2]);
		int count=1;
		// ntris2 holds the current groups of four; each round splits every triangle in every
		// group, and the swap makes the new groups current.
		for(int i=1;i<iteration;i++) {
			Triangle3f[][] ntris1 = new Triangle3f[count*4][];
			for(int j=0;j<count;j++)
				for(int k=0;k<4;k++){
					ntris1[j*4+k]=phongXiFen(ntris2[j][k]);
				}
			
			count*=4;
			
			Triangle3f[][] to = ntris1;
			ntris1=ntris2;
			ntris2=to;
		}
		
		Triangle3f[] ntris = new Triangle3f[ntris2.length*4];
		for(int i=0;i<ntris2.length;i++) {
			for(int j=0;j<4;j++) {
				ntris[i*4+j]=ntris2[i][j];
			}
		}
		
		// From here the rasterization matches tri3fToGrid, applied to the subdivided pieces.
		for(int t=0;t<ntris.length;t++) {
		v0[0]=ntris[t].v0.pos.x;v0[1]=ntris[t].v0.pos.y;
		v1[0]=ntris[t].v1.pos.x;v1[1]=ntris[t].v1.pos.y;
		v2[0]=ntris[t].v2.pos.x;v2[1]=ntris[t].v2.pos.y;
		if(((v1[0]-v0[0])*(v2[1]-v0[1])-(v1[1]-v0[1])*(v2[0]-v0[0]))<0) {
			float[] vt=v1;v1=v2;v2=vt;
		}
		
		
		float plane = ntris[t].v2.pos.x*ntris[t].n.x+ntris[t].v2.pos.y*ntris[t].n.y+ntris[t].v2.pos.z*ntris[t].n.z;
		
		float x1=v0[0],x2=v0[0];
		if(x1>v1[0]) x1=v1[0];
		if(x1>v2[0]) x1=v2[0];
		if(x2<v1[0]) x2=v1[0];
		if(x2<v2[0]) x2=v2[0];
		float y1=v0[1],y2=v0[1];
		if(y1>v1[1]) y1=v1[1];
		if(y1>v2[1]) y1=v2[1];
		if(y2<v1[1]) y2=v1[1];
		if(y2<v2[1]) y2=v2[1];
		
		int ti1 = (int)((x1-xmin)/resolution);
		int ti2 = (int)((x2-xmin)/resolution);
		int ti3 = (int)((y1-ymin)/resolution);
		int ti4 = (int)((y2-ymin)/resolution);
		
		for(int i=-1;i<ti2-ti1+1;i++) {
			float px=(i+ti1)*resolution+xmin;
			for(int j=-1;j<ti4-ti3+1;j++) {
				if(ti1+i>=rx||ti1+i<0||ti3+j>=ry||ti3+j<0) continue;
				
				float py=(j+ti3)*resolution+ymin;
				boolean inside=true;
				float co;
				float dx=px-v0[0];float dy=py-v0[1];
				if(dx*(v1[1]-v0[1])-dy*(v1[0]-v0[0])>0) inside=false;
				dx=px-v1[0];dy=py-v1[1];
				if(dx*(v2[1]-v1[1])-dy*(v2[0]-v1[0])>0) inside=false;
				dx=px-v2[0];dy=py-v2[1];
				if(dx*(v0[1]-v2[1])-dy*(v0[0]-v2[0])>0) inside=false;
				
				if(inside) {
					co=1.0f/ntris[t].n.z;
					o[ti1+i][ti3+j]=(plane-ntris[t].n.x*px-ntris[t].n.y*py)*co;
				}
			}
		}
		
		}
	}
		return o;
	}
	
	
	/**
	 * Rasterizes triangles into an (xmax-xmin)/resolution by (ymax-ymin)/resolution grid o[x][y]
	 * by evaluating each triangle's plane at every cell it covers. A cell covered by several
	 * triangles keeps the last one; uncovered cells stay 0.
	 */
	public static float[][] tri3fToGrid(Triangle3f[] tris, float xmin, float ymin, float xmax, float ymax, float resolution) {
		
		System.out.println("render triangles");
		
		int rx=(int)((xmax-xmin)/resolution);
		int ry=(int)((ymax-ymin)/resolution);
		float[][] o = new float[rx][ry];
		float[][] vs=new float[5][2];
		float[] v0=vs[0],v1=vs[1],v2=vs[2];
		
	
	for(int t=0;t<tris.length;t++)
	{
		v0[0]=tris[t].v0.pos.x;v0[1]=tris[t].v0.pos.y;
		v1[0]=tris[t].v1.pos.x;v1[1]=tris[t].v1.pos.y;
		v2[0]=tris[t].v2.pos.x;v2[1]=tris[t].v2.pos.y;
		// Orients the 2D corners counter-clockwise for the edge tests; (0,0),(0,1),(1,0) gives -1,
		// so v1 and v2 swap. Only the local references swap.
		if(((v1[0]-v0[0])*(v2[1]-v0[1])-(v1[1]-v0[1])*(v2[0]-v0[0]))<0) {
			float[] vt=v1;v1=v2;v2=vt;
		}
		
		
		// Constant of the plane n·x through v2, solved for z below.
		float plane = tris[t].v2.pos.x*tris[t].n.x+tris[t].v2.pos.y*tris[t].n.y+tris[t].v2.pos.z*tris[t].n.z;
		
		float x1=v0[0],x2=v0[0];
		if(x1>v1[0]) x1=v1[0];
		if(x1>v2[0]) x1=v2[0];
		if(x2<v1[0]) x2=v1[0];
		if(x2<v2[0]) x2=v2[0];
		float y1=v0[1],y2=v0[1];
		if(y1>v1[1]) y1=v1[1];
		if(y1>v2[1]) y1=v2[1];
		if(y2<v1[1]) y2=v1[1];
		if(y2<v2[1]) y2=v2[1];
		
		int ti1 = (int)((x1-xmin)/resolution);
		int ti2 = (int)((x2-xmin)/resolution);
		int ti3 = (int)((y1-ymin)/resolution);
		int ti4 = (int)((y2-ymin)/resolution);
		
		// The scan starts one cell before the bounding box, ends at its last index and skips cells
		// outside the grid.
		for(int i=-1;i<ti2-ti1+1;i++) {
			// Samples are taken at cell corners (index*resolution + min), not at cell centres.
			float px=(i+ti1)*resolution+xmin;
			for(int j=-1;j<ti4-ti3+1;j++) {
				if(ti1+i>=rx||ti1+i<0||ti3+j>=ry||ti3+j<0) continue;
				
				float py=(j+ti3)*resolution+ymin;
				boolean inside=true;
				float co;
				float dx=px-v0[0];float dy=py-v0[1];
				// Each test rejects points strictly right of a counter-clockwise edge; points on
				// an edge count as inside, so both triangles on a shared edge write those cells.
				if(dx*(v1[1]-v0[1])-dy*(v1[0]-v0[0])>0) inside=false;
				dx=px-v1[0];dy=py-v1[1];
				if(dx*(v2[1]-v1[1])-dy*(v2[0]-v1[0])>0) inside=false;
				dx=px-v2[0];dy=py-v2[1];
				if(dx*(v0[1]-v2[1])-dy*(v0[0]-v2[0])>0) inside=false;
				
				if(inside) {
					co=1.0f/tris[t].n.z;
					// From the plane equation: z = (plane - nx*px - ny*py)/nz.
					o[ti1+i][ti3+j]=(plane-tris[t].n.x*px-tris[t].n.y*py)*co;
				}
			}
		}
		
	}
		return o;
	}
	
	/**
	 * Same step as Iteration with three differences: a root whose lakeflow finds no pass stays
	 * unattached, and erosion uses erodeTree3 starting from downstream height 0.01 with no minimum
	 * drop. Border heights are also zeroed inside the final node loop.
	 */
	public static void Iteration2(StreamGraph sg,float k,float rain,float dt,float Kthermal) {
		StreamNode[] rootnodes = new StreamNode[sg.nodes.length];
		int rootnodes_count = 0;
		
		for(int i=0;i<sg.nodes.length;i++) {
			sg.nodes[i].receive_count=0;
			sg.nodes[i].downstream=null;
			sg.nodes[i].pass_water=0;
			sg.nodes[i].sign=0;
		}
		
		for(int i=0;i<sg.nodes.length;i++) {
			float minSlope = 0;
			for(int j=0;j<sg.nodes[i].neighbor_count;j++) {
				float dist2 = (sg.nodes[i].neighbors[j].x-sg.nodes[i].x)*(sg.nodes[i].neighbors[j].x-sg.nodes[i].x)+(sg.nodes[i].neighbors[j].y-sg.nodes[i].y)*(sg.nodes[i].neighbors[j].y-sg.nodes[i].y);
				
				
				dist2 = (sg.nodes[i].neighbors[j].height - sg.nodes[i].height)/(float)Math.sqrt(dist2);
				
				if(dist2<minSlope) {
					minSlope=dist2;
					sg.nodes[i].downstream=sg.nodes[i].neighbors[j];
				}
			}
			if(sg.nodes[i].downstream==null) {
				rootnodes[rootnodes_count]=sg.nodes[i];
				rootnodes_count++;
			}else {
				sg.nodes[i].downstream.upstreams[sg.nodes[i].downstream.receive_count]=sg.nodes[i];
				sg.nodes[i].downstream.receive_count++;
			}
		}
		
		for(int i=0;i<rootnodes_count;i++) {
			maketree(rootnodes[i],i);
		}
		
		for(int i=0;i<rootnodes_count;i++) {
			if(rootnodes[i].isborder==1) continue;
			StreamNode[] npair = lakeflow(rootnodes[i]);
			if(npair==null) continue;
			maketree(rootnodes[i], npair[1].tree);
			npair[1].upstreams[npair[1].receive_count]=rootnodes[i];
			npair[1].receive_count++;
			
		}
		
		for(int i=0;i<sg.bordernode.length;i++) {
			computeUpstreamWater(sg.bordernode[i],rain);	
		}
		
		for(int i=0;i<sg.bordernode.length;i++) {
			erodeTree3(sg.bordernode[i],0.01f,1,dt,k,Kthermal);
		}
		
		
		for(int i=0;i<sg.nodes.length;i++) {
			if(sg.nodes[i].sign==0) {
				sg.nodes[i].height+=dt*sg.nodes[i].uplift;
				sg.nodes[i].sign=1;
			}
			
			if(sg.nodes[i].isborder==1) {
				sg.nodes[i].height=0;
			}
		}
	}
	
	/**
	 * One time step of the erosion model; each call rebuilds drainage from the current heights, so
	 * calls can be repeated freely.
	 */
	public static void Iteration(StreamGraph sg,float k,float rain,float dt,float Kthermal) {
		StreamNode[] rootnodes = new StreamNode[sg.nodes.length];
		int rootnodes_count = 0;
		
		for(int i=0;i<sg.nodes.length;i++) {
			sg.nodes[i].receive_count=0;
			sg.nodes[i].downstream=null;
			sg.nodes[i].pass_water=0;
			sg.nodes[i].sign=0;
		}
		
		for(int i=0;i<sg.nodes.length;i++) {
			// Only a negative slope beats the start value 0, so a node with no lower neighbour
			// keeps downstream null and becomes a root.
			float minSlope = 0;
			for(int j=0;j<sg.nodes[i].neighbor_count;j++) {
				float dist2 = (sg.nodes[i].neighbors[j].x-sg.nodes[i].x)*(sg.nodes[i].neighbors[j].x-sg.nodes[i].x)+(sg.nodes[i].neighbors[j].y-sg.nodes[i].y)*(sg.nodes[i].neighbors[j].y-sg.nodes[i].y);
				
				dist2 = (sg.nodes[i].neighbors[j].height - sg.nodes[i].height)/(float)Math.sqrt(dist2);
				
				if(dist2<minSlope) {
					minSlope=dist2;
					sg.nodes[i].downstream=sg.nodes[i].neighbors[j];
				}
			}
			if(sg.nodes[i].downstream==null) {
				rootnodes[rootnodes_count]=sg.nodes[i];
				rootnodes_count++;
			}else {
				sg.nodes[i].downstream.upstreams[sg.nodes[i].downstream.receive_count]=sg.nodes[i];
				sg.nodes[i].downstream.receive_count++;
			}
		}
		
		// Labels every node with its root's index; lakeflow uses these labels to find neighbours
		// in other trees.
		for(int i=0;i<rootnodes_count;i++) {
			maketree(rootnodes[i],i);
		}
		
		// Each inland pit is hooked under the neighbour across its lowest pass and relabelled into
		// that tree, so later roots see merged labels. Its downstream stays null, so
		// computeUpstreamWater passes its water on but erodeTree2 skips it.
		for(int i=0;i<rootnodes_count;i++) {
			if(rootnodes[i].isborder==1) continue;
			StreamNode[] npair = lakeflow(rootnodes[i]);
			maketree(rootnodes[i], npair[1].tree);
			npair[1].upstreams[npair[1].receive_count]=rootnodes[i];
			npair[1].receive_count++;
			
		}
		
		// Water accumulates only through trees hanging from border nodes; all other nodes keep
		// pass_water 0.
		for(int i=0;i<sg.bordernode.length;i++) {
			computeUpstreamWater(sg.bordernode[i],rain);	
		}
		
		for(int i=0;i<sg.bordernode.length;i++) {
			// Border nodes keep their height; the 0 and 1 arguments only matter for non-border
			// starts.
			erodeTree2(sg.bordernode[i],0,1,dt,k,Kthermal);
		}
		
		
		// Sign 0 marks nodes erosion did not visit; visited nodes already got uplift inside the
		// erosion formula.
		for(int i=0;i<sg.nodes.length;i++) {
			if(sg.nodes[i].sign==0) {
				sg.nodes[i].height+=dt*sg.nodes[i].uplift;
				sg.nodes[i].sign=1;
			}
		}
		
		for(int i=0;i<sg.bordernode.length;i++) {
			sg.bordernode[i].height=0;
		}
	}
	
	/**
	 * Recursion depth equals the longest upstream chain.
	 */
	public static void maketree(StreamNode node,int tree) {
		node.tree=tree;
		for(int i=0;i<node.receive_count;i++)
			maketree(node.upstreams[i],tree);
	}

	/**
	 * Searches the subtree draining to node for the lowest crossing into another tree and returns
	 * {inside node, outside neighbour}, or null if no subtree node touches another tree. At a
	 * node, the neighbour minimising the sum of the two heights wins; across branches, the pair
	 * with the lower maximum height wins.
	 */
	public static StreamNode[] lakeflow(StreamNode node) {
		StreamNode[] npair1 = new StreamNode[2];
		StreamNode[] npair2 = null;
		
		float h=-1;
		for(int i=0;i<node.neighbor_count;i++) {
			if(node.neighbors[i].tree == node.tree) continue;
			// Example: node at 10 with other-tree neighbours at 12 and 8 has sums 22 and 18, so
			// the neighbour at 8 is chosen.
			if(h<0) {
				h=node.height+node.neighbors[i].height;
				npair1[0]=node;
				npair1[1]=node.neighbors[i];
			}
			if(node.height+node.neighbors[i].height<h) {
				h=node.height+node.neighbors[i].height;
				npair1[1]=node.neighbors[i];
			}
		}
			
		for(int i=0;i<node.receive_count;i++) {
			if(node.upstreams[i].tree != node.tree) continue;
			npair2=lakeflow(node.upstreams[i]);
			
			if(npair2==null) continue;
			if(h<0) {
				npair1[0]=npair2[0];
				npair1[1]=npair2[1];
				// h=1 only records that a pair was found.
				h=1;
			}
			if(Math.max(npair1[0].height,npair1[1].height)>Math.max(npair2[0].height,npair2[1].height)) {
				npair1[0]=npair2[0];
				npair1[1]=npair2[1];
			}
				
		}
		
		if(h<0) {
			npair1=null;
		}
		
		return npair1;
	}
	
	/**
	 * Depth-first: pass_water is the node's drainage_area*rainfall plus all upstream pass_water;
	 * two area-1 leaves with rain 200 give an area-1 receiver 600.
	 */
	public static float computeUpstreamWater(StreamNode node,float rainfall) {
		float upstreamwater=0;
		for(int i=0;i<node.receive_count;i++) {
			upstreamwater+=computeUpstreamWater(node.upstreams[i],rainfall);
		}
		node.pass_water=upstreamwater+node.drainage_area*rainfall;
		return node.pass_water;
	}
	
	/**
	 * Same implicit update as erodeTree2, but without the minimum height above the receiver.
	 */
	public static void erodeTree3(StreamNode node,float downstreamh,float distance,float dt,float k,float kthermal) {
		
		float nx=node.x,ny=node.y;
		
		float wt = (float) Math.sqrt(node.pass_water);
		
		if(node.isborder!=1) {
			node.height = (node.height+dt*(node.uplift+k*wt*downstreamh/distance))/(1+k*wt*dt/distance);
			if((node.height-downstreamh)/distance>kthermal) {
				node.height=downstreamh+kthermal*distance;
			}
		}
		
		
		node.sign=1;
		
		for(int i=0;i<node.receive_count;i++) {
			if(node.upstreams[i].downstream==null) continue;
			float d = (float) Math.sqrt((nx-node.upstreams[i].x)*(nx-node.upstreams[i].x)+(ny-node.upstreams[i].y)*(ny-node.upstreams[i].y));
			erodeTree3(node.upstreams[i],node.height,d,dt,k,kthermal);
		}
	}
	
	/**
	 * Works from the outlet upstream, so each node's update uses its receiver's already updated
	 * height; the recursion must follow the update.
	 */
	public static void erodeTree2(StreamNode node,float downstreamh,float distance,float dt,float k,float kthermal) {
		
		float wt = (float) Math.sqrt(node.pass_water);
		float nx=node.x,ny=node.y;
		
		if(node.isborder!=1) {
			float oldHeight=node.height;
			// Implicit Euler for dh/dt = U - k*sqrt(A)*(h - h_down)/L; h=100, h_down=90, L=16,
			// A=1e6, U=0.0001, k=2.61e-7, dt=10000 gives 115.68/1.163 ≈ 99.46.
			node.height = (oldHeight+dt*(node.uplift+k*wt*downstreamh/distance))/(1+k*wt*dt/distance);
			// Caps the slope to the receiver at kthermal; with 0.7 and L=16 a node may stand at
			// most 11.2 above it.
			if((node.height-downstreamh)/distance>kthermal) {
				node.height=downstreamh+kthermal*distance;
			}
			// Keeps each node at least 0.0001 above its receiver so the flow stays downhill.
			if(node.height<=downstreamh+0.0001f) {
				node.height=downstreamh+0.0001f;
			}
		}
		
		
		
		
		// Tells Iteration that uplift was already applied to this node.
		node.sign=1;
		
		for(int i=0;i<node.receive_count;i++) {
			if(node.upstreams[i].downstream==null) continue;
			float d = (float) Math.sqrt((nx-node.upstreams[i].x)*(nx-node.upstreams[i].x)+(ny-node.upstreams[i].y)*(ny-node.upstreams[i].y));
			erodeTree2(node.upstreams[i],node.height,d,dt,k,kthermal);
		}
	}
	
	
	/**
	 * Seeded Poisson-disk sampling on a gridsize square of unit cells. Points are processed in
	 * insertion order; each gets 100 candidates at distance 1.415 to 2.835, and a candidate is
	 * kept if its cell is free and no point in the surrounding 5x5 cells is closer than sqrt(2). A
	 * unit cell's diagonal is sqrt(2), so each cell holds at most one point and gridsize² slots
	 * suffice.
	 */
	public static float[][] possionDiskSample(int gridsize,int seed){
		Random rand=new Random(seed);
		float[][] points = new float[gridsize*gridsize][2];
		int[] grid = new int[gridsize*gridsize];
		int p = 0,ptail=1;
		
		int half=gridsize/2;
		for(int i=0;i<grid.length;i++) grid[i]=-1;
		
		points[0][0]=half+0.5f;points[0][1]=half+0.5f;
		grid[half*gridsize+half]=0;
		while(p<ptail) {
			for(int t=0;t<100;t++) {
				float angle=(float)(rand.nextFloat()*Math.PI*2);
				float radius=rand.nextFloat()*(1.42f)+1.415f;
				float offY=(float)Math.sin(angle)*radius;
				float offX=(float)Math.cos(angle)*radius;
				
				float tfx=points[p][0]+offX;
				float tfy=points[p][1]+offY;
				
				int tix=(int)(tfx);
				int tiy=(int)(tfy);
				// tfx<0 is checked on the float because (int) truncates toward zero, so -0.5 would
				// map to cell 0.
				if(tfx<0||tix>gridsize-1||tfy<0||tiy>gridsize-1) 	continue;
				if(grid[tiy*gridsize+tix]!=-1) continue;
				
				
				int ti1 = 0;
				for(int j=tiy-2;j<tiy+3;j++)
					for(int i=tix-2;i<tix+3;i++)
					{
						if(i<0||i>gridsize-1||j<0||j>gridsize-1) continue;
						int tp1=j*gridsize+i;
						if(grid[tp1]==-1) continue;
						int tp2=grid[tp1];
						float tfx2=points[tp2][0];
						float tfy2=points[tp2][1];
						radius=(tfx-tfx2)*(tfx-tfx2)+(tfy-tfy2)*(tfy-tfy2);
						if(radius<2f) {
							ti1=1;
						}
					}
				
				if(ti1==0) {
					points[ptail][0]=tfx;
					points[ptail][1]=tfy;
					grid[tiy*gridsize+tix]=ptail;
					ptail++;
				}
				
			}
			
			p++;
		}
		
		// Copies only the ptail accepted points.
		float[][] points2=new float[ptail][2];
		for(int i=0;i<points2.length;i++) {
			points2[i][0]=points[i][0];
			points2[i][1]=points[i][1];
		}
		
		return points2;
		
	}
}
