package pl.weldevo.guitars;

/**
 * One row of the chord list: an icon and a title.
 */
class MenuItem2 {
    final int iconId;
    final String title;

    MenuItem2(int iconId, String title) {
        this.iconId = iconId;
        this.title = title;
    }
}
