/*
 * Builds 2D Delaunay triangulations by inserting points one at a time, and turns a triangulated
 * point set into a stream graph of nodes that carry uplift, drainage area and neighbor links.
 * StreamGraph consumes a Mesh from delaunayTriangulation together with two 4096-wide grids, drops
 * nodes below sea level, links the rest through the unique mesh edges, marks border nodes and
 * retriangulates the survivors. The 3D types compute per-face normals, and a vertex averages them
 * only after each face has registered itself through tellvertex3f. The image writers copy an int
 * array into all three color channels of an RGB image.
 */
package com.dalvavio.eroutil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;

public class Eroutil {

    /**
     * Mutable 2D coordinate used only as input to delaunayTriangulation.
     */
    public static class Point {
        public float x;
        public float y;

        public Point(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public void set(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * Vertices are compared by identity, since equals is not overridden, so indexOf, remove and
     * the edge tests elsewhere match only the very same object.
     */
    public static class Vertex {
        public float x;
        public float y;

        int ncount = 0;
        ArrayList<Vertex> neighbors = new ArrayList<Vertex>();

        public void addNeighbor(Vertex v) {
            // ncount follows neighbors.size(), because every add increments it, duplicates
            // included.
            ncount++;
            neighbors.add(v);
        }

        public void removeNeighbor(Vertex v) {
            // ArrayList.remove drops only the first matching entry, and the count falls only when
            // something was actually removed.
            if (neighbors.remove(v))
                ncount--;
        }


    }

    /**
     * Holds its vertices in counterclockwise order, with the circumcenter (xc, yc) and squared
     * circumradius computed once, so later moves of a vertex are not reflected.
     */
    public static class Triangle {
        public Vertex[] vs;
        public float xc;
        public float yc;
        public float rcsquare;
        public float xn;
        public float yn;

        public Triangle(Vertex v0, Vertex v1, Vertex v2) {
            Vertex swap;
            // make sure that v0,v1,v2 is in counterclockwise order
            if ((v1.x - v0.x) * (v2.y - v0.y) - (v1.y - v0.y) * (v2.x - v0.x) < 0) {
                swap = v1;
                v1 = v2;
                v2 = swap;
            }
            vs = new Vertex[3];
            vs[0] = v0;
            vs[1] = v1;
            vs[2] = v2;
            // Equal distance from the center to vs[0] and vs[1] reduces to the linear equation
            // a1*x + b1*y = c1, and vs[1], vs[2] give the second equation.
            float a1 = 2.0f * (vs[1].x - vs[0].x);
            float b1 = 2.0f * (vs[1].y - vs[0].y);
            float c1 = vs[1].x * vs[1].x + vs[1].y * vs[1].y
                    - vs[0].x * vs[0].x - vs[0].y * vs[0].y;
            float a2 = 2.0f * (vs[2].x - vs[1].x);
            float b2 = 2.0f * (vs[2].y - vs[1].y);
            float c2 = vs[2].x * vs[2].x + vs[2].y * vs[2].y
                    - vs[1].x * vs[1].x - vs[1].y * vs[1].y;
            // Cramer's rule: for (0,0),(2,0),(0,2), a1=4, b1=0, c1=4, a2=-4, b2=4, c2=0, det=16,
            // so the center is (1,1) and rcsquare is 2; collinear vertices make det zero and the
            // float division yields Infinity or NaN instead of throwing.
            xc = (c1 * b2 - c2 * b1) / (a1 * b2 - a2 * b1);
            yc = (a1 * c2 - a2 * c1) / (a1 * b2 - a2 * b1);
            rcsquare = (vs[0].x - xc) * (vs[0].x - xc) + (vs[0].y - yc)
                    * (vs[0].y - yc);
        }

        /**
         * Returns 1 when the point lies left of or on edges 0→1 and 1→2 and not left of 0→2, which
         * relies on the counterclockwise order set in the constructor; points on an edge count as
         * inside.
         */
        public int inthis(float x, float y) {
            int inside = 1;
            if ((vs[1].x - vs[0].x) * (y - vs[0].y)
                    - (vs[1].y - vs[0].y) * (x - vs[0].x) < 0)
                inside = 0;
            if ((vs[2].x - vs[1].x) * (y - vs[1].y)
                    - (vs[2].y - vs[1].y) * (x - vs[1].x) < 0)
                inside = 0;
            if ((vs[2].x - vs[0].x) * (y - vs[0].y)
                    - (vs[2].y - vs[0].y) * (x - vs[0].x) > 0)
                inside = 0;
            return inside;
        }

        public int incircumcircle(float x, float y) {
            // A point exactly on the circle counts as inside, so it returns 1.
            if ((x - xc) * (x - xc) + (y - yc) * (y - yc) > rcsquare)
                return 0;
            return 1;
        }


        public boolean hasPoint(Vertex v) {
            if (vs[0] == v)
                return true;
            if (vs[1] == v)
                return true;
            if (vs[2] == v)
                return true;
            return false;
        }

    }

    /**
     * In meshes from delaunayTriangulation, vertex holds the inserted points in insertion order
     * and never the three helper corners.
     */
    public static class Mesh {
        public ArrayList<Vertex> vertex;
        public ArrayList<Triangle> tris;

        public Mesh() {
            vertex = new ArrayList<Vertex>();
            tris = new ArrayList<Triangle>();
        }
    }

    /**
     * add and minus change this vector in place, while crosspwith returns a new array and leaves
     * both operands unchanged.
     */
    public static class vec3f {
        public float x;
        public float y;
        public float z;

        public vec3f() {
        }

        public vec3f(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        public vec3f(vec3f v) {
            this.x = v.x;
            this.y = v.y;
            this.z = v.z;
        }

        public void copy(vec3f b) {
            this.x = b.x;
            this.y = b.y;
            this.z = b.z;
        }

        public void add(vec3f b) {
            this.x += b.x;
            this.y += b.y;
            this.z += b.z;
        }

        public void minus(vec3f b) {
            this.x -= b.x;
            this.y -= b.y;
            this.z -= b.z;
        }

        public float[] crosspwith(vec3f b) {
            float[] result = new float[3];
            result[0] = this.y * b.z - this.z * b.y;
            result[1] = this.z * b.x - this.x * b.z;
            result[2] = this.x * b.y - this.y * b.x;
            return result;
        }
    }

    /**
     * The face normal is the normalized cross product (v1-v0)x(v2-v0), flipped so its z is never
     * negative, so it points upward whatever the winding.
     */
    public static class Triangle3f {
        public vertex3f v0;
        public vertex3f v1;
        public vertex3f v2;
        public vec3f n;

        public Triangle3f(vertex3f v0, vertex3f v1, vertex3f v2) {
            this.v0 = v0;
            this.v1 = v1;
            this.v2 = v2;
            n = new vec3f(0, 0, 0);
            n.x = (v1.pos.y - v0.pos.y) * (v2.pos.z - v0.pos.z) - (v1.pos.z - v0.pos.z) * (v2.pos.y - v0.pos.y);
            n.y = (v1.pos.z - v0.pos.z) * (v2.pos.x - v0.pos.x) - (v1.pos.x - v0.pos.x) * (v2.pos.z - v0.pos.z);
            n.z = (v1.pos.x - v0.pos.x) * (v2.pos.y - v0.pos.y) - (v1.pos.y - v0.pos.y) * (v2.pos.x - v0.pos.x);
            // Holds the squared length first; a degenerate face leaves it 0, so the normal stays
            // the zero vector instead of dividing by zero.
            float invLength = n.x * n.x + n.y * n.y + n.z * n.z;
            if (invLength != 0)
                invLength = (float) (1.0 / Math.sqrt(invLength));
            n.x *= invLength;
            n.y *= invLength;
            n.z *= invLength;
            if (n.z < 0) {
                n.x = -n.x;
                n.y = -n.y;
                n.z = -n.z;
            }
        }

        /**
         * Must be called for every face before vertex3f.computeNormal reads the tris lists;
         * calling it twice adds the face twice and doubles its weight.
         */
        public void tellvertex3f() {
            v0.tris.add(this);
            v1.tris.add(this);
            v2.tris.add(this);
        }

    }

    /**
     * n stays null until computeNormal or computeNormal2 runs.
     */
    public static class vertex3f {
        public vec3f pos;
        public vec3f n;
        public ArrayList<Triangle3f> tris;

        public vertex3f(vec3f pos) {
            // Copies the coordinates, so later changes to the argument do not move this vertex.
            this.pos = new vec3f(pos.x, pos.y, pos.z);
            tris = new ArrayList<Triangle3f>();
            n = null;
        }

        public vertex3f(float x, float y, float z) {
            pos = new vec3f(x, y, z);
            tris = new ArrayList<Triangle3f>();
            n = null;
        }

        /**
         * Sums the unit normals of the registered faces and normalizes the sum; with an empty tris
         * list the length is zero and each component becomes 0 times Infinity, which is NaN.
         */
        public void computeNormal() {
            n = new vec3f(0, 0, 0);
            for (int i = 0; i < tris.size(); i++) {
                n.add(tris.get(i).n);
            }
            float invLength = (float) (1.0 / Math.sqrt(n.x * n.x + n.y * n.y + n.z * n.z));
            n.x *= invLength;
            n.y *= invLength;
            n.z *= invLength;
        }

        /**
         * Blends three given normals with the weights u, v, w and rescales the result to unit
         * length.
         */
        public void computeNormal2(float u, float v, float w, vec3f v0, vec3f v1, vec3f v2) {
            n = new vec3f(0, 0, 0);
            n.x = u * v0.x + v * v1.x + w * v2.x;
            n.y = u * v0.y + v * v1.y + w * v2.y;
            n.z = u * v0.z + v * v1.z + w * v2.z;
            float invLength = (float) (1.0 / Math.sqrt(n.x * n.x + n.y * n.y + n.z * n.z));
            n.x *= invLength;
            n.y *= invLength;
            n.z *= invLength;
        }

    }

    /**
     * The neighbors and upstreams arrays have a fixed capacity of 30; sign 100 marks a node below
     * sea level and isborder 1 marks a border node.
     */
    public static class StreamNode {
        public float x;
        public float y;
        public float height;
        public float uplift;
        public float drainage_area;
        public float pass_water;
        public int neighbor_count;
        public StreamNode[] neighbors;
        public int receive_count;
        public StreamNode[] upstreams;
        public StreamNode downstream;
        public int tree;
        public int isborder;
        public int sign;

        public StreamNode(float x, float y, float height, float uplift) {
            this.x = x;
            this.y = y;
            this.drainage_area = 0;
            this.pass_water = 0;
            this.height = height;
            this.uplift = uplift;
            neighbor_count = 0;
            neighbors = new StreamNode[30];
            receive_count = 0;
            upstreams = new StreamNode[30];
            downstream = null;
            isborder = 0;
            sign = 0;
        }

        public void addNeighbor(StreamNode n) {
            // There is no bounds check, so a 31st neighbor throws ArrayIndexOutOfBoundsException.
            neighbors[neighbor_count] = n;
            neighbor_count++;
        }

    }

    public static class StreamTree {
        StreamNode rootnode;
        StreamNode[] outflow;

    }

    public static class StreamGraph {
        public StreamNode[] nodes;
        public StreamNode[] bordernode;
        public Mesh mesh;

        /**
         * uplift and domain are grids 4096 values wide, read at (int)y*4096 + (int)x, so every
         * vertex coordinate must truncate to an index inside those arrays; a domain value below
         * 100 marks a point as below sea level.
         */
        public StreamGraph(Mesh m, float[] uplift, float[] domain) {
            nodes = new StreamNode[m.vertex.size()];
            // Three slots per triangle, one for each edge.
            Vertex[][] vpair = new Vertex[m.tris.size() * 3][2];
            for (int i = 0; i < nodes.length; i++) {
                float vx = m.vertex.get(i).x;
                float vy = m.vertex.get(i).y;
                nodes[i] = new StreamNode(vx, vy, 0, uplift[(int) vy * 4096 + (int) vx]);
            }
            int pcount = 0;
            // pcount counts the nodes that survive, so that newnodes can be sized later.
            for (int i = 0; i < nodes.length; i++) {// delete points below sea
                // level
                int ix = (int) nodes[i].x;
                int iy = (int) nodes[i].y;
                if (domain[iy * 4096 + ix] < 100) {
                    nodes[i].sign = 100;// sign=100 means point below sea level
                } else {
                    pcount++;
                }
            }
            for (int i = 0; i < m.tris.size(); i++) {// assign drainage area to
                // vertexs and collect
                // edges
                Triangle tri = m.tris.get(i);
                Vertex v0 = tri.vs[0];
                Vertex v1 = tri.vs[1];
                Vertex v2 = tri.vs[2];
                float centerx = tri.xc;
                float centery = tri.yc;
                Vertex to;
                // This sorts the three vertices by x, then y, which gives each edge the same vertex
                // order whichever triangle it came from.
                if (v0.x > v1.x || v0.x == v1.x && v0.y > v1.y) {
                    to = v0;
                    v0 = v1;
                    v1 = to;
                }
                if (v1.x > v2.x || v1.x == v2.x && v1.y > v2.y) {
                    to = v2;
                    v2 = v1;
                    v1 = to;
                }
                if (v0.x > v1.x || v0.x == v1.x && v0.y > v1.y) {
                    to = v1;
                    v1 = v0;
                    v0 = to;
                }
                vpair[i * 3][0] = v0;
                vpair[i * 3][1] = v1;
                vpair[i * 3 + 1][0] = v0;
                vpair[i * 3 + 1][1] = v2;
                vpair[i * 3 + 2][0] = v1;
                vpair[i * 3 + 2][1] = v2;
                // Each vertex gets a quarter of the summed |cross| values for its two edges
                // against the circumcenter; for (0,0),(0,2),(2,0) with center (1,1) this gives 1,
                // 0.5 and 0.5, adding up to the triangle's area of 2.
                float area0 = 0.25f * (Math.abs((v1.x - v0.x) * (centery - v0.y) - (v1.y - v0.y) * (centerx - v0.x))
                        + Math.abs((v2.x - v0.x) * (centery - v0.y) - (v2.y - v0.y) * (centerx - v0.x)));
                float area1 = 0.25f * (Math.abs((v0.x - v1.x) * (centery - v1.y) - (v0.y - v1.y) * (centerx - v1.x))
                        + Math.abs((v2.x - v1.x) * (centery - v1.y) - (v2.y - v1.y) * (centerx - v1.x)));
                float area2 = 0.25f * (Math.abs((v1.x - v2.x) * (centery - v2.y) - (v1.y - v2.y) * (centerx - v2.x))
                        + Math.abs((v0.x - v2.x) * (centery - v2.y) - (v0.y - v2.y) * (centerx - v2.x)));
                // indexOf is a linear identity search, so every triangle vertex must be an object
                // held in m.vertex, or the lookup returns -1 and indexing throws.
                nodes[m.vertex.indexOf(v0)].drainage_area += area0;
                nodes[m.vertex.indexOf(v1)].drainage_area += area1;
                nodes[m.vertex.indexOf(v2)].drainage_area += area2;
            }
            // Keeps the first copy of each shared edge and nulls the later ones, so every mesh
            // edge is linked once; this is quadratic in the number of triangles.
            for (int a = 0; a < m.tris.size() * 3; a++) {// remove duplicate edges
                for (int b = a + 1; b < m.tris.size() * 3; b++) {
                    if (vpair[a] != null && vpair[b] != null) {
                        if (vpair[a][0] == vpair[b][0] && vpair[a][1] == vpair[b][1]) {
                            vpair[b] = null;
                        }
                    }
                }
            }
            // An edge between two land nodes becomes a mutual neighbor link, an edge with one end
            // below sea level makes the other end a border node, and an edge with both ends below
            // sea level is dropped; a node with several sea neighbors appears here several times.
            ArrayList<StreamNode> bordernodearray = new ArrayList<StreamNode>();// create
            // nearly
            // random
            // graph
            for (int i = 0; i < vpair.length; i++) {
                if (vpair[i] != null) {
                    int index1 = m.vertex.indexOf(vpair[i][0]);
                    int index2 = m.vertex.indexOf(vpair[i][1]);
                    if (nodes[index1].sign != 100 && nodes[index2].sign != 100) {
                        nodes[index1].addNeighbor(nodes[index2]);
                        nodes[index2].addNeighbor(nodes[index1]);
                    } else if (nodes[index1].sign == 100 && nodes[index2].sign != 100) {
                        bordernodearray.add(nodes[index2]);
                    } else if (nodes[index2].sign == 100 && nodes[index1].sign != 100) {
                        bordernodearray.add(nodes[index1]);
                    }
                }

            }
            bordernode = new StreamNode[bordernodearray.size()];
            for (int i = 0; i < bordernode.length; i++) {// mark border points (after create nearly random
                // graph)
                bordernode[i] = bordernodearray.get(i);
                // Border nodes have their height forced to 0, overwriting any earlier value.
                bordernode[i].height = 0;
                bordernode[i].isborder = 1;// isborder=1 marks a border point

            }

            StreamNode[] newnodes = new StreamNode[pcount];// delete points with
            // sealevel hight from
            // nodes
            Point[] points = new Point[pcount];
            // pcount is reused as the write index, so survivors keep their relative order.
            pcount = 0;
            for (int i = 0; i < nodes.length; i++) {
                if (nodes[i].sign == 100) {
                    // Neighbor links only ever join two surviving nodes, so dropping the sea nodes
                    // leaves no link pointing at a removed node.
                    nodes[i] = null;
                } else {
                    newnodes[pcount] = nodes[i];
                    points[pcount] = new Point(nodes[i].x, nodes[i].y);
                    pcount++;
                }
            }
            nodes = newnodes;
            // The new mesh creates fresh Vertex objects whose vertex list follows the order of
            // points, so mesh.vertex.get(i) matches nodes[i].
            mesh = delaunayTriangulation(points, 0, 8192, 0, 8192);// create the
            // delaunay
            // triangulation
            // mesh
        }
    }

    /**
     * Inserts the points one at a time: the triangles whose circumcircle holds the point are
     * removed, edges shared by two removed triangles are discarded, and each remaining boundary
     * edge is joined to the new vertex. For bounds 0..8192 the enclosing triangle has corners
     * (-1,-1), (16385,0) and (0,16385).
     */
    public static Mesh delaunayTriangulation(Point[] points, float minx, float maxx, float miny, float maxy) {
        Mesh mesh = new Mesh();
        Vertex[] vertexs = new Vertex[points.length + 3];

        int count;
        // At most 100 triangles may contain a new point in their circumcircle; more throws
        // ArrayIndexOutOfBoundsException.
        int[] index = new int[100];
        for (int i = 0; i < vertexs.length; i++) {

            vertexs[i] = new Vertex();
        }
        vertexs[vertexs.length - 3].x = minx - 1;
        vertexs[vertexs.length - 3].y = miny - 1;
        vertexs[vertexs.length - 1].x = minx;
        vertexs[vertexs.length - 1].y = 2 * maxy - miny + 1;
        vertexs[vertexs.length - 2].x = 2 * maxx - minx + 1;
        vertexs[vertexs.length - 2].y = miny;
        mesh.tris.add(new Triangle(vertexs[vertexs.length - 3], vertexs[vertexs.length - 2], vertexs[vertexs.length - 1]));
        for (int i = 0; i < points.length; i++) {
            count = 0;
            for (int j = 0; j < mesh.tris.size(); j++) {
                int result = mesh.tris.get(j).incircumcircle(points[i].x, points[i].y);
                if (result == 1) {
                    index[count] = j;
                    count++;
                }
            }
            Vertex[][] vpair = new Vertex[count * 3][2];

            // index is ascending, so removing from the highest position first keeps the lower
            // positions valid.
            for (int j = count - 1; j > -1; j--) {

                Triangle tri = mesh.tris.get(index[j]);// get invalid
                // triangle,check
                // each
                // edge,make sure
                // that vertex in
                // ascending order
                // of x, then y
                Vertex v0 = tri.vs[0];
                Vertex v1 = tri.vs[1];
                Vertex v2 = tri.vs[2];
                Vertex to;
                if (v0.x > v1.x || v0.x == v1.x && v0.y > v1.y) {
                    to = v0;
                    v0 = v1;
                    v1 = to;
                }
                if (v1.x > v2.x || v1.x == v2.x && v1.y > v2.y) {
                    to = v2;
                    v2 = v1;
                    v1 = to;
                }
                if (v0.x > v1.x || v0.x == v1.x && v0.y > v1.y) {
                    to = v1;
                    v1 = v0;
                    v0 = to;
                }
                // All three edges are stored with their lower-x vertex first (lower y on equal x),
                // so the same edge taken from two triangles compares equal.
                vpair[j * 3][0] = v0;
                vpair[j * 3][1] = v1;
                vpair[j * 3 + 1][0] = v0;
                vpair[j * 3 + 1][1] = v2;
                vpair[j * 3 + 2][0] = v1;
                vpair[j * 3 + 2][1] = v2;
                mesh.tris.remove(index[j]);

            }
            // check each edge, drop edges shared by two invalid triangles
            for (int a = 0; a < count * 3; a++) {
                for (int b = a + 1; b < count * 3; b++) {
                    if (vpair[a] != null && vpair[b] != null) {
                        if (vpair[a][0] == vpair[b][0] && vpair[a][1] == vpair[b][1]) {
                            vpair[a] = null;
                            vpair[b] = null;

                        }
                    }
                }
            }
            Vertex vnew = new Vertex();
            vnew.x = points[i].x;
            vnew.y = points[i].y;
            mesh.vertex.add(vnew);
            for (int a = 0; a < count * 3; a++) {
                if (vpair[a] != null) {
                    // The Triangle constructor restores the counterclockwise order, whatever order
                    // the edge was stored in.
                    mesh.tris.add(new Triangle(vpair[a][0], vpair[a][1], vnew));
                }
            }

        }
        // delete triangles from first three vertexs
        // of the space triangle
        for (int i = mesh.tris.size() - 1; i > -1; i--) {
            if (mesh.tris.get(i).hasPoint(vertexs[vertexs.length - 1])) {
                mesh.tris.remove(i);
            } else if (mesh.tris.get(i).hasPoint(vertexs[vertexs.length - 2])) {
                mesh.tris.remove(i);
            } else if (mesh.tris.get(i).hasPoint(vertexs[vertexs.length - 3])) {
                mesh.tris.remove(i);
            }
        }
        return mesh;
    }

    /**
     * provide a useful tool to save generated array to image file so that you can watch the result
     *
     * @param imageFile   name of the image to save
     * @param type        image format name
     * @param data        1D int data array, row by row
     * @param width
     * @param height
     */
    public static void writeImageFromArray(String imageFile, String type, int[] data, int width, int height) {
        // Each value is written into the blue, green and red bytes, so 128 becomes 0x808080 (mid
        // gray); values above 255 spill into the higher channels, and an IOException is only
        // printed.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int rgb = data[y * width + x] + (data[y * width + x] << 8) + (data[y * width + x] << 16);
                image.setRGB(x, y, rgb);
            }

        }
        try {
            File file = new File(imageFile);
            ImageIO.write(image, type, file);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads data[x][y] with x as the first index, so width is data.length and height is
     * data[0].length; an empty outer array throws, and every column must be at least as long as
     * the first.
     */
    public static void writeImageFromArray(String imageFile, String type, int[][] data) {
        int width = data.length;
        int height = data[0].length;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int rgb = data[x][y] + (data[x][y] << 8) + (data[x][y] << 16);
                image.setRGB(x, y, rgb);
            }

        }
        try {
            File file = new File(imageFile);
            ImageIO.write(image, type, file);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

}
