package userproject;

/**
 * A project class that is on the test VM's own class path too (see UserProjectTest).
 */
public class Marker {
}
