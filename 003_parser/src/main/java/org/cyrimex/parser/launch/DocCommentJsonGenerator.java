/*
 * Builds a JSON documentation tree from a parsed model. generateDocumentationJson goes through
 * every provider module and turns each one into an object via getDocumentationJsonForModule. That
 * object holds the procedures, the non-predefined messages, any help text, the synopsis and the
 * module's own comment. putComment and getParameterDescription turn each DocComment into a
 * description plus "input" and "output" arrays. Providers whose names match cx followed by a
 * capital letter also get a "class" entry, looked up under a converted class name.
 */
package org.cyrimex.parser.launch;

import com.google.common.base.CaseFormat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.cyrimex.parser.AbstractCyriMexParser;
import org.cyrimex.parser.DocComment;
import org.cyrimex.parser.model.IVClass;
import org.cyrimex.parser.model.CyriMexModel;
import org.cyrimex.parser.model.Module;
import org.json.JSONArray;
import org.json.JSONObject;

public class DocCommentJsonGenerator {

	/**
	 * Only names that start with "cx" followed by an uppercase letter match, for example
	 * "cxFooBar".
	 */
	static Pattern classProviderPattern = Pattern.compile("cx[A-Z].*");

	public static JSONObject getDocumentationJsonForModule(Module module) {
		JSONObject moduleObject = new JSONObject();

		moduleObject.put("procedures", getProcedures(getProcedureCommentMap(module)));
		// Messages use the same per-name conversion as procedures, so both come out as name to
		// comment objects.
		moduleObject.put("messages", getProcedures(getMessageCommentMap(module)));

		if (module.getHelp() != null)
			moduleObject.put("help", module.getHelp());

		moduleObject.put("synopsis", new JSONArray(module.getSynopsis()));

		putComment(moduleObject, module.getModuleComment());

		return moduleObject;
	}

	static Map<String, DocComment> getProcedureCommentMap(Module module) {
		Map<String, DocComment> procedureComments = new HashMap<String, DocComment>();
		for (String procedureName : module.getProcedureNames())
			procedureComments.put(procedureName, module.getProcedureComment(procedureName));
		return procedureComments;
	}

	// predefined messages are skipped
	static Map<String, DocComment> getMessageCommentMap(Module provider) {
		Map<String, DocComment> messageComments = new HashMap<String, DocComment>();
		for (String messageName : provider.getMessageNames())
			if (AbstractCyriMexParser.isPredefinedMessage(messageName) == false)
				messageComments.put(messageName, provider.getMessageComment(messageName));
		return messageComments;
	}

	public static JSONObject getProcedures(Map<String, DocComment> map) {
		JSONObject proceduresObject = new JSONObject();
		// Every name gets an object, even an empty one when its comment is null, because
		// putComment skips null comments.
		for (String procedureName : map.keySet()) {
			JSONObject procedureObject = new JSONObject();
			proceduresObject.put(procedureName, procedureObject);
			DocComment comment = map.get(procedureName);

			putComment(procedureObject, comment);
		}
		return proceduresObject;
	}

	public static void putComment(JSONObject procedureObject, DocComment comment) {
		// With a null comment the target object is left unchanged.
		if (comment != null) {
			procedureObject.put("description", comment.getText());

			putParameterDescription(procedureObject, "input", comment.getParameters());

			putParameterDescription(procedureObject, "output", comment.getReturns());
		}
	}

	static void putParameterDescription(JSONObject procedureObject, String keyword,
			List<DocComment.Parameter> parameters) {
		JSONArray description = getParameterDescription(parameters);
		// An empty parameter list adds no key at all rather than an empty array.
		if (description.length() > 0)
			procedureObject.put(keyword, description);
	}

	public static JSONArray getParameterDescription(List<DocComment.Parameter> parameters) {
		JSONArray description = new JSONArray();
		for (DocComment.Parameter parameter : parameters) {
			JSONObject parameterDescription = new JSONObject();

			parameterDescription.put("name", parameter.getName());
			parameterDescription.put("description", parameter.getDescription());

			JSONArray types = new JSONArray(parameter.getTypes());
			// "types" is left out when there are none, and "optional" is written only when it is
			// true, so readers must treat a missing key as false.
			if (types.length() > 0)
				parameterDescription.put("types", types);

			if (parameter.isOptional())
				parameterDescription.put("optional", true);

			description.put(parameterDescription);
		}
		return description;
	}


	public static JSONObject generateDocumentationJson(CyriMexModel model) {
		JSONObject providersJSON = new JSONObject();
		for (String providerName : model.getProviders().keySet()) {
			Module provider = model.getProvider(providerName);
			JSONObject providerObject = getDocumentationJsonForModule(provider);

			if (classProviderPattern.matcher(providerName).matches()) {
				// Guava splits the name at each capital and joins the words with underscores in
				// upper case, so "cxFooBar" becomes "CX_FOO_BAR".
				String className = CaseFormat.UPPER_CAMEL.to(CaseFormat.UPPER_UNDERSCORE, providerName);
				IVClass clazz = model.getClass(className);
				// When the model has no class under that name, the provider gets no "class" key.
				if (clazz != null) {
					JSONObject classObject = new JSONObject();
					classObject.put("name", clazz.getName());
					classObject.put("docu", clazz.getDocu());
					providerObject.put("class", classObject);
				}
			}

			providersJSON.put(providerName, providerObject);
		}
		JSONObject obj = new JSONObject();
		obj.put("providers", providersJSON);
		return obj;

	}
}
