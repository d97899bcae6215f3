/*
 * Jackson deserializer that accepts either one JSON object or an array of objects and always
 * returns a list of PossibleSourceWrapper. It reads the whole value as a tree, then converts it
 * with the mapper from JacksonHelper.getInstance().
 */
package eu.europa.emsa.ims.business.deserializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import eu.europa.emsa.ims.business.model.detection.PossibleSourceWrapper;
import eu.europa.emsa.ims.helper.JacksonHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PossibleSourceDeserializer extends JsonDeserializer<List<PossibleSourceWrapper>> {

	JacksonHelper jacksonHelper = JacksonHelper.getInstance();
	
	@Override
	public List<PossibleSourceWrapper> deserialize(JsonParser jp,
			DeserializationContext ctxt) throws IOException {
		JsonNode node = jp.getCodec().readTree(jp);

		List<PossibleSourceWrapper> result = new ArrayList<PossibleSourceWrapper>();

		// An object is wrapped as the only element of the list.
		if (node.isObject()) {
			ObjectMapper mapper = jacksonHelper.getMapper();
			result.add(mapper.treeToValue(node, PossibleSourceWrapper.class));
		}

		// An array replaces the list with one element per entry. A number, string or null node
		// falls through both checks and leaves the list empty.
		if (node.isArray()) {
			ObjectMapper mapper = jacksonHelper.getMapper();
			result = mapper.readValue(node.traverse(),
					new TypeReference<List<PossibleSourceWrapper>>() {
			});
		}
		
		return result;
	}
}
