/*
 * Declares an empty public class with no fields or methods.
 */
package torretra.hisaki.world.config;

public class Config {
}
