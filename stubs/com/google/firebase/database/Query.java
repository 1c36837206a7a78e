// Stand-in for Firebase Realtime Database's Query (firebase-database, not served here).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Without orderByChild a query gives the node itself (children in key order). With it, the
 * children whose child value lies within the bounds, ordered by that value and then by key; values
 * rank as missing, false, true, numbers, strings, objects.
 */
public class Query {
    final FirebaseDatabase db;
    final String path;
    private String orderBy;
    private Object start, end;

    Query(FirebaseDatabase db, String path) {
        this.db = db;
        this.path = path;
    }

    public Query orderByChild(String child) {
        Query q = range(start, end);
        q.orderBy = child;
        return q;
    }

    public Query equalTo(boolean value) {
        return range(value, value);
    }

    public Query startAt(double value) {
        return range(value, end);
    }

    public Query endAt(double value) {
        return range(start, value);
    }

    /** Calls the listener on the main looper now and after every change to this query's result. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.listen(this, listener);
        return listener;
    }

    /** Calls the listener once on the main looper with this query's current result. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                removeEventListener(this);
                listener.onDataChange(snapshot);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                removeEventListener(this);
                listener.onCancelled(error);
            }
        });
    }

    /** Stops the calls to a listener that was added to this query; one already posted is dropped. */
    public void removeEventListener(ValueEventListener listener) {
        db.unlisten(this, listener);
    }

    private Query range(Object start, Object end) {
        Query q = new Query(db, path);
        q.orderBy = orderBy;
        q.start = start;
        q.end = end;
        return q;
    }

    Object select(Object node) {
        if (orderBy == null) return node;
        if (!(node instanceof Map)) return null;
        List<Map.Entry<String, Object>> entries = new ArrayList<>();
        for (Map.Entry<String, Object> e : FirebaseDatabase.asMap(node).entrySet()) {
            Object v = FirebaseDatabase.get(e.getValue(), orderBy);
            if ((start == null || compare(v, start) >= 0) && (end == null || compare(v, end) <= 0)) {
                entries.add(e);
            }
        }
        // stable sort: equal values keep their key order
        entries.sort((a, b) -> compare(FirebaseDatabase.get(a.getValue(), orderBy),
                FirebaseDatabase.get(b.getValue(), orderBy)));
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : entries) result.put(e.getKey(), e.getValue());
        return result.isEmpty() ? null : result;
    }

    private static int compare(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return (Boolean) v ? 2 : 1;
        if (v instanceof Number) return 3;
        if (v instanceof String) return 4;
        return 5;
    }
}
