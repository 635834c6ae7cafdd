// Stand-in for Realm's RealmList: a plain list; in a stored row it holds the stored rows.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
