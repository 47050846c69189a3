/*
 * Map width limits; averageMapWidth is (45 + 65) / 2 = 55.
 */
package selvinor.map;

public interface MapSize {

   int minMapWidth = 45;

   int maxMapWidth = 65;

   int averageMapWidth = (minMapWidth + maxMapWidth) / 2;
}
