package MainApp;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

/**
 * Players made ready in advance, played by the order they were added in.
 */
public class PlayerPool {

    private MIDlet midlet;
    private Vector m_vPlayers = new Vector();

    public PlayerPool(MIDlet midlet, int latency) {
        this.midlet = midlet;
    }

    /**
     * Creates the player from the media's resource and readies it. A runtime that gives no
     * player for the type makes this throw.
     */
    public void addMedia(Media media) throws MediaException {
        Player player;
        try {
            player = Manager.createPlayer(midlet.getClass().getResourceAsStream(media.getFile()), media.getType());
        } catch (IOException ex) {
            throw new MediaException(ex.getMessage());
        }
        if (player == null) {
            throw new MediaException("No player for " + media.getType());
        }
        player.realize();
        player.prefetch();
        m_vPlayers.addElement(player);
    }

    public void setVolumeLevel(int level) {
        for (int i = 0; i < m_vPlayers.size(); i++) {
            VolumeControl vc = (VolumeControl) ((Player) m_vPlayers.elementAt(i)).getControl("VolumeControl");
            if (vc != null) {
                vc.setLevel(level);
            }
        }
    }

    public void playSound(int i) throws MediaException {
        if (i >= m_vPlayers.size()) {
            throw new MediaException("No sound " + i);
        }
        ((Player) m_vPlayers.elementAt(i)).start();
    }

    /**
     * Stops and closes every player and empties the pool.
     */
    public void discardAll() {
        for (int i = 0; i < m_vPlayers.size(); i++) {
            Player player = (Player) m_vPlayers.elementAt(i);
            try {
                player.stop();
            } catch (MediaException ex) {
            }
            player.close();
        }
        m_vPlayers.removeAllElements();
    }
}
