package gson_models;

import java.io.Serializable;

/**
 * A song of a karaoke category. The singing screens only declare it.
 */
public class CategorySong implements Serializable {
}
