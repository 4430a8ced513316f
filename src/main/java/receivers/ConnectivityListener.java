/*
 * Callbacks for a connectivity change: one for connected, one for not connected.
 */
package receivers;

public interface ConnectivityListener {
    void internetConnected();

    void internetNotConnected();
}
