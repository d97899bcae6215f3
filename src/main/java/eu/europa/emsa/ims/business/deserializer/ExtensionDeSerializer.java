/*
 * Jackson deserializer that turns a JSON field holding either one object or an array of objects
 * into a list of ExtensionWrapper. It reads the whole value as a tree first and converts it with
 * the mapper from JacksonHelper.getInstance().
 */
package eu.europa.emsa.ims.business.deserializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import eu.europa.emsa.ims.business.model.detection.ExtensionWrapper;
import eu.europa.emsa.ims.helper.JacksonHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ExtensionDeSerializer extends JsonDeserializer<List<ExtensionWrapper>> {

	JacksonHelper jacksonHelper = JacksonHelper.getInstance();
	
	@Override
	public List<ExtensionWrapper> deserialize(JsonParser jp,
			DeserializationContext ctxt) throws IOException {
		JsonNode node = jp.getCodec().readTree(jp);

		List<ExtensionWrapper> result = new ArrayList<ExtensionWrapper>();

		// A single object becomes a one-element list, so {...} gives size 1.
		if (node.isObject()) {
			ObjectMapper mapper = jacksonHelper.getMapper();
			result.add(mapper.treeToValue(node, ExtensionWrapper.class));
		}

		// An array maps element by element, so two objects give size 2. Any other node, such as a
		// string, returns the empty list.
		if (node.isArray()) {
			ObjectMapper mapper = jacksonHelper.getMapper();
			result = mapper.readValue(node.traverse(),
					new TypeReference<List<ExtensionWrapper>>() {
			});
		}
		
		return result;
	}
}
