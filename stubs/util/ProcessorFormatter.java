// Stands in for the ad mediation core of the maker's platform SDK: formats a platform id for a bid request
// (as its decimal text, the form the adapters also build by hand, e.g. "" + platId).
package util;

public class ProcessorFormatter {
    public static String formatId(int id) {
        return String.valueOf(id);
    }
}
