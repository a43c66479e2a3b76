package com.dalvavio.shanhe;

import java.util.Random;

/**
 * Droplet hydraulic erosion of a square heightmap, row-major, mapSize by mapSize cells.
 */
public class Erosion {
    private static final long SEED = 1L;
    private static final int EROSION_RADIUS = 3;
    private static final float INERTIA = 0.05f;
    private static final float SEDIMENT_CAPACITY_FACTOR = 4.0f;
    private static final float MIN_SEDIMENT_CAPACITY = 0.01f;
    private static final float ERODE_SPEED = 0.3f;
    private static final float DEPOSIT_SPEED = 0.3f;
    private static final float EVAPORATE_SPEED = 0.01f;
    private static final float GRAVITY = 4.0f;
    private static final int MAX_DROPLET_LIFETIME = 30;
    private static final float INITIAL_WATER = 1.0f;
    private static final float INITIAL_SPEED = 1.0f;

    /**
     * With a fixed seed, the same map, size and count give the same eroded result every run.
     */
    private Random random = new Random(SEED);

    public Erosion(){
    }

    /**
     * Runs numIterations droplets over map, changing it in place. resetSeed true starts the
     * droplets from a fixed seed; false goes on with the generator of earlier calls.
     */
    public void Erode(float[] map, int mapSize, int numIterations, boolean resetSeed){
        if (resetSeed) random = new Random(SEED);

        for (int n = 0; n < numIterations; n++){
            // Start positions lie in [0, mapSize - 1), so the node at +1 in x and y, read by the
            // interpolation, is still inside the map.
            float posX = random.nextFloat() * (mapSize - 1);
            float posY = random.nextFloat() * (mapSize - 1);
            float dirX = 0, dirY = 0;
            float speed = INITIAL_SPEED, water = INITIAL_WATER, sediment = 0;

            for (int step = 0; step < MAX_DROPLET_LIFETIME; step++){
                int nodeX = (int) posX;
                int nodeY = (int) posY;
                int index = nodeY * mapSize + nodeX;
                // Offset of the droplet inside its cell, 0 at node (nodeX, nodeY).
                float cellX = posX - nodeX;
                float cellY = posY - nodeY;
                float[] hg = heightAndGradient(map, mapSize, posX, posY);

                // Turn toward the downhill gradient, keeping some of the old direction, then move
                // one cell length.
                dirX = dirX * INERTIA - hg[1] * (1 - INERTIA);
                dirY = dirY * INERTIA - hg[2] * (1 - INERTIA);
                float len = (float) Math.sqrt(dirX * dirX + dirY * dirY);
                // A zero vector means a flat spot, or inertia exactly cancelling the slope. The
                // droplet stops, since it has no direction to normalise.
                if (len == 0) break;
                dirX /= len;
                dirY /= len;
                posX += dirX;
                posY += dirY;
                // The bound is mapSize - 1 rather than mapSize because the height lookup at the
                // new position reads one node further in x and y.
                if (posX < 0 || posX >= mapSize - 1 || posY < 0 || posY >= mapSize - 1) break;

                // Negative when the droplet moved downhill.
                float deltaHeight = heightAndGradient(map, mapSize, posX, posY)[0] - hg[0];
                // Capacity grows with the drop, the speed and the water. For example, a drop of
                // 0.5 with speed 1 and water 1 gives 0.5 * 4 = 2. The floor keeps a droplet on
                // flat or rising ground carrying a little.
                float capacity = Math.max(-deltaHeight * speed * water * SEDIMENT_CAPACITY_FACTOR, MIN_SEDIMENT_CAPACITY);

                if (sediment > capacity || deltaHeight > 0){
                    // Uphill it fills the pit it came from, as far as its sediment goes; otherwise
                    // it drops part of the surplus.
                    float amount = deltaHeight > 0 ? Math.min(deltaHeight, sediment) : (sediment - capacity) * DEPOSIT_SPEED;
                    sediment -= amount;
                    // The deposit is split over the four nodes around the old position by bilinear
                    // weights that sum to 1.
                    map[index] += amount * (1 - cellX) * (1 - cellY);
                    map[index + 1] += amount * cellX * (1 - cellY);
                    map[index + mapSize] += amount * (1 - cellX) * cellY;
                    map[index + mapSize + 1] += amount * cellX * cellY;
                } else {
                    // Never taking more than the drop keeps the droplet from digging the old spot
                    // below the new one.
                    float amount = Math.min((capacity - sediment) * ERODE_SPEED, -deltaHeight);
                    erode(map, mapSize, nodeX, nodeY, amount);
                    sediment += amount;
                }

                // Going uphill can make the term under the root negative. The max clamps speed to
                // 0 instead of giving NaN.
                speed = (float) Math.sqrt(Math.max(0, speed * speed - deltaHeight * GRAVITY));
                water *= (1 - EVAPORATE_SPEED);
            }
        }
    }

    /**
     * Height at (posX, posY) and its gradient along x and y, by bilinear interpolation of the four
     * nodes around it.
     */
    private static float[] heightAndGradient(float[] map, int mapSize, float posX, float posY){
        int nodeX = (int) posX;
        int nodeY = (int) posY;
        float x = posX - nodeX;
        float y = posY - nodeY;
        int index = nodeY * mapSize + nodeX;
        float nw = map[index];
        float ne = map[index + 1];
        float sw = map[index + mapSize];
        float se = map[index + mapSize + 1];

        float[] out = new float[3];
        out[0] = nw * (1 - x) * (1 - y) + ne * x * (1 - y) + sw * (1 - x) * y + se * x * y;
        // The x slope is interpolated along y, and the y slope along x, so both are exact for the
        // bilinear surface.
        out[1] = (ne - nw) * (1 - y) + (se - sw) * y;
        out[2] = (sw - nw) * (1 - x) + (se - ne) * x;
        return out;
    }

    /**
     * Takes amount from the cells within EROSION_RADIUS of node (nodeX, nodeY), by weights that fall
     * with distance and sum to 1.
     */
    private static void erode(float[] map, int mapSize, int nodeX, int nodeY, float amount){
        float[] weights = new float[(2 * EROSION_RADIUS + 1) * (2 * EROSION_RADIUS + 1)];
        float sum = 0;
        for (int dy = -EROSION_RADIUS; dy <= EROSION_RADIUS; dy++){
            for (int dx = -EROSION_RADIUS; dx <= EROSION_RADIUS; dx++){
                int x = nodeX + dx, y = nodeY + dy;
                float d = (float) Math.sqrt(dx * dx + dy * dy);
                // With radius 3, only offsets closer than 3 get a weight. An offset at distance 1
                // gets 1 - 1/3 = 2/3. Cells off the map keep weight 0.
                if (x < 0 || y < 0 || x >= mapSize || y >= mapSize || d >= EROSION_RADIUS) continue;
                float w = 1 - d / EROSION_RADIUS;
                weights[(dy + EROSION_RADIUS) * (2 * EROSION_RADIUS + 1) + dx + EROSION_RADIUS] = w;
                sum += w;
            }
        }
        for (int dy = -EROSION_RADIUS; dy <= EROSION_RADIUS; dy++){
            for (int dx = -EROSION_RADIUS; dx <= EROSION_RADIUS; dx++){
                float w = weights[(dy + EROSION_RADIUS) * (2 * EROSION_RADIUS + 1) + dx + EROSION_RADIUS];
                // Dividing by the sum of the kept weights removes exactly amount, even near an
                // edge where some cells were skipped.
                if (w > 0) map[(nodeY + dy) * mapSize + nodeX + dx] -= amount * w / sum;
            }
        }
    }
}
