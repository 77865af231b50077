// Stands in for Digital Turbine Ignite's One DT parser. The stand-in reads nothing out of the token: the
// entity keeps it as it came.
package parser;

import ignite.OneDtEntity;

public class OneDtParser {
    public static OneDtEntity parse(String oneDt) {
        return new OneDtEntity(oneDt);
    }
}
