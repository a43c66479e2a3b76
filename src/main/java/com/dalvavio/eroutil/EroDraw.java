/*
 * Draws meshes and stream networks in a fixed-size Swing window, with each triangle, line or flow
 * edge as its own panel added to one frame. The frame's content pane uses an overlay layout, so
 * every added panel covers the whole window and the shapes pile up on screen. Each draw method
 * maps world coordinates to pixels the same way: it subtracts the minimum x or y, then multiplies
 * by one shared scale factor. The methods only add panels and never remove them, so calling them
 * one after another layers their drawings over each other.
 */
package com.dalvavio.eroutil;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.OverlayLayout;

public class EroDraw{
	
	public JFrame frame;
	/**
	 * Sets both the window size and the pixel extent that the draw methods scale world coordinates
	 * into.
	 */
	int width = 700;
	int height = 700;

	/**
	 * A triangle rendered in the window
	 */
	public static class TriJPanel extends JPanel {
		int x[] = new int[3];
		int y[] = new int[3];

		/**
		 * Copies the three coordinates one by one, so callers can reuse and overwrite their arrays
		 * after building a panel, as drawMesh and drawStreamNodes do.
		 */
		public TriJPanel(int[] x, int[] y) {
			this.x[0] = x[0];
			this.x[1] = x[1];
			this.x[2] = x[2];
			this.y[0] = y[0];
			this.y[1] = y[1];
			this.y[2] = y[2];
		}
		public void paintComponent(Graphics g) {
			// Draws only the outline; the triangle is not filled.
			g.drawPolygon(x, y, 3);
		}
	}
	
	public static class LinePanel extends JPanel {
		int x1, x2, y1, y2;

		public LinePanel(int x1, int y1, int x2, int y2) {
			this.x1 = x1;
			this.y1 = y1;
			this.x2 = x2;
			this.y2 = y2;
		}
		public void paintComponent(Graphics g) {
			g.drawLine(x1, y1, x2, y2);
		}
	}

	/**
	 * Renders the line between a stream node and its upstream number p.
	 */
	public static class SGflow extends JPanel {
		int x1, x2, y1, y2;
		int p;
		Eroutil.StreamNode n;

		public SGflow(int x1, int y1, int x2, int y2, Eroutil.StreamNode n, int p) {
			this.x1 = x1;
			this.y1 = y1;
			this.x2 = x2;
			this.y2 = y2;
			this.p = p;
			this.n = n;
		}
		public void paintComponent(Graphics g) {
			g.drawLine(x1, y1, x2, y2);
			int a = (int)(0.15f*(x2-x1))+x1;
			int b = (int)(0.15f*(y2-y1))+y1;
			int c = (int)Math.sqrt(n.upstreams[p].pass_water*0.08);
		}
	}

	public EroDraw() {
		JFrame.setDefaultLookAndFeelDecorated(true);
		frame = new JFrame("Draw a Polygon");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setBackground(Color.white);
		// Every panel added later fills the whole window, on top of those before it.
		frame.getContentPane().setLayout(new OverlayLayout(frame.getContentPane()));
		frame.setSize(width, height);
		frame.setVisible(true);
	}
	
	public void drawTriangle(int[] x, int[] y){
		frame.add(new TriJPanel(x, y));
		frame.setVisible(true);
	}
	
	public void drawMesh(Eroutil.Mesh mesh, float minx, float maxx, float miny, float maxy){
		// The scale is the smaller of the two axis ratios, so both axes keep the same proportion:
		// for x 0..100 and y 0..50, 700/100=7 and 700/50=14 give 7, and a point at (10,20) lands
		// on pixel (70,140). If maxx equals minx, the x ratio is float infinity and the y ratio
		// wins.
		float scale = Math.min(width/(maxx-minx), height/(maxy-miny));
		int[] taix = new int[3];
		int[] taiy = new int[3];
		TriJPanel[] panels = new TriJPanel[mesh.tris.size()];
		
		for(int i=0; i<mesh.tris.size(); i++){
			taix[0] = (int)((mesh.tris.get(i).vs[0].x-minx)*scale);
			taix[1] = (int)((mesh.tris.get(i).vs[1].x-minx)*scale);
			taix[2] = (int)((mesh.tris.get(i).vs[2].x-minx)*scale);
			taiy[0] = (int)((mesh.tris.get(i).vs[0].y-miny)*scale);
			taiy[1] = (int)((mesh.tris.get(i).vs[1].y-miny)*scale);
			taiy[2] = (int)((mesh.tris.get(i).vs[2].y-miny)*scale);
			// One taix/taiy pair is reused for every triangle; this works only because the
			// constructor copies the values.
			panels[i] = new TriJPanel(taix, taiy);
			frame.add(panels[i]);
			frame.setVisible(true);
		}
		
		// A mesh with no triangles has nothing to print.
		if(mesh.tris.size()>0)
			System.out.println(String.valueOf(mesh.tris.get(0).vs[0].x));
		return;
	}
	public void drawStreamGraph(Eroutil.StreamGraph sg, float minx, float maxx, float miny, float maxy){
		float scale = Math.min(width/(maxx-minx), height/(maxy-miny));
		int[] taix = new int[2];
		int[] taiy = new int[2];
		// Holds just the panel from the current step; each new SGflow replaces the previous one
		// here, while the frame keeps all of them.
		SGflow[] panels = new SGflow[1];
		
		for(int i=0; i<sg.nodes.length; i++){
			for(int j=0; j<sg.nodes[i].receive_count; j++){
				taix[0] = (int)((sg.nodes[i].x-minx)*scale);
				taix[1] = (int)((sg.nodes[i].upstreams[j].x-minx)*scale);
				taiy[0] = (int)((sg.nodes[i].y-miny)*scale);
				taiy[1] = (int)((sg.nodes[i].upstreams[j].y-miny)*scale);
				// Passes the node and index j so the panel can reach that upstream's pass_water.
				panels[0] = new SGflow(taix[0], taiy[0], taix[1], taiy[1], sg.nodes[i], j);
				frame.add(panels[0]);
				frame.setVisible(true);
			}
		}
		
		return;
	}

	public void drawStreamGraph2(Eroutil.StreamGraph sg, float minx, float maxx, float miny, float maxy){
		float scale = Math.min(width/(maxx-minx), height/(maxy-miny));
		int[] taix = new int[2];
		int[] taiy = new int[2];
		
		for(int i=0; i<sg.nodes.length; i++){
			for(int j=0; j<sg.nodes[i].neighbor_count; j++){
				// The start point moves 3 pixels right and down, and the end point 3 pixels left
				// and up, so each segment is shifted away from both node centres.
				taix[0] = (int)((sg.nodes[i].x-minx)*scale+3.0f);
				taix[1] = (int)((sg.nodes[i].neighbors[j].x-minx)*scale-3.0f);
				taiy[0] = (int)((sg.nodes[i].y-miny)*scale+3.0f);
				taiy[1] = (int)((sg.nodes[i].neighbors[j].y-miny)*scale-3.0f);
				LinePanel lp = new LinePanel(taix[0], taiy[0], taix[1], taiy[1]);
				frame.add(lp);
				frame.setVisible(true);
			}
		}
		return;
	}

	public void drawStreamNodes(Eroutil.StreamGraph sg, float minx, float maxx, float miny, float maxy){
		float scale = Math.min(width/(maxx-minx), height/(maxy-miny));
		int[] taix = new int[3];
		int[] taiy = new int[3];
		
		for(int i=0; i<sg.nodes.length; i++){
			// A node with a downstream gets a small triangle and a line to that downstream; any
			// other node gets an X mark.
			if(sg.nodes[i].downstream!=null){
				int x = (int)((sg.nodes[i].x-minx)*scale);
				int y = (int)((sg.nodes[i].y-miny)*scale);
				taix[0] = x-3;
				taix[1] = x+3;
				taix[2] = x;
				// Swing's y grows downward, so the tip at y+3 sits below the base at y-1 and the
				// triangle points down.
				taiy[0] = y-1;
				taiy[1] = y-1;
				taiy[2] = y+3;
				TriJPanel tpanel = new TriJPanel(taix, taiy);
				frame.add(tpanel);
				frame.setVisible(true);
				
				taix[0] = (int)((sg.nodes[i].downstream.x-minx)*scale);
				taiy[0] = (int)((sg.nodes[i].downstream.y-miny)*scale);
				LinePanel panels = new LinePanel(x, y, taix[0], taiy[0]);
				frame.add(panels);
				frame.setVisible(true);
			}else{
				int x = (int)((sg.nodes[i].x-minx)*scale);
				int y = (int)((sg.nodes[i].y-miny)*scale);
				// These two diagonals, 4 pixels across, cross at the node to form the X.
				LinePanel panels = new LinePanel(x-2, y-2, x+2, y+2);
				LinePanel panels2 = new LinePanel(x-2, y+2, x+2, y-2);
				frame.add(panels);
				frame.setVisible(true);
				frame.add(panels2);
				frame.setVisible(true);
			}
		}
		
		return;
	}
	public void drawStreamTree(Eroutil.StreamNode node, float minx, float maxx, float miny, float maxy){
		float scale = Math.min(width/(maxx-minx), height/(maxy-miny));
		int[] taix = new int[2];
		int[] taiy = new int[2];
		SGflow[] panels = new SGflow[1];
		
		for(int j=0; j<node.receive_count; j++){
			// Only upstreams that have their own downstream are followed; it recurses into such an
			// upstream first, then draws its edge, so the deepest edges are added to the frame
			// first.
			if(node.upstreams[j].downstream!=null){
				drawStreamTree(node.upstreams[j], minx, maxx, miny, maxy);
				taix[0] = (int)((node.x-minx)*scale);
				taix[1] = (int)((node.upstreams[j].x-minx)*scale);
				taiy[0] = (int)((node.y-miny)*scale);
				taiy[1] = (int)((node.upstreams[j].y-miny)*scale);
				panels[0] = new SGflow(taix[0], taiy[0], taix[1], taiy[1], node, j);
				frame.add(panels[0]);
				frame.setVisible(true);
			}
		}
		
		return;
	}

}
