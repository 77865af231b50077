// Stands in for Digital Turbine Ignite's store of the raw One DT: keeps the last one saved, in memory.
package session;

public class OneDtStore {
    private volatile String oneDt;

    public void save(String oneDt) {
        this.oneDt = oneDt;
    }
}
