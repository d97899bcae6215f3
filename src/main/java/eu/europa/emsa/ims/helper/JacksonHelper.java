/*
 * Holds one shared Jackson ObjectMapper, created lazily through getInstance.
 */
package eu.europa.emsa.ims.helper;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JacksonHelper {

    private static final String TAG = "JacksonHelper";

    private static JacksonHelper instance;
    private JacksonHelper jacksonHelper = null;
    private final ObjectMapper mapper;

    private JacksonHelper() {
        mapper = new ObjectMapper();
        // Unknown JSON properties are ignored instead of making deserialization fail.
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
    }

    public void initialize() {
        jacksonHelper = new JacksonHelper();
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static JacksonHelper getInstance() {
        if (instance == null) {
            instance = new JacksonHelper();
        }
        return instance;
    }

    public ObjectMapper getMapper() {
        return this.mapper;
    }
}
