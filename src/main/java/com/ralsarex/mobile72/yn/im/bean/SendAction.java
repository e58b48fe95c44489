/*
 * Builds the JSON text of a send command. Each static method picks the recipient type and content
 * type, then serializes a new SendAction at once; put and json come from the superclass.
 */
package com.ralsarex.mobile72.yn.im.bean;

/**
 * The "send" command: {"action":"send","to":{"id":..,"type":"person"|"group"},
 * "content_type":"txt"|"picture"|"audio","content":..}. A picture's content is its uploaded url,
 * an audio's content is "seconds,url".
 */
public class SendAction extends Action {

	private static final String TEXT = "txt";
	private static final String PICTURE = "picture";
	private static final String AUDIO = "audio";

	private static final String TO_PERSON = "person";
	private static final String TO_GROUP = "group";

	/**
	 * Private, so only the factory methods create it. Keys are put in this order: action, to,
	 * content_type, content. to is a nested object, so sendText(42, "hi") gives to as
	 * {"id":42,"type":"person"}.
	 */
	private SendAction(long toId, String toType, String contentType, String content) {
		put(KEY_ACTION, VALUE_SEND);
		MessageOut to = new MessageOut();
		to.put("id", toId);
		to.put("type", toType);
		put("to", to);
		put("content_type", contentType);
		put("content", content);
	}

	public static String sendText(long toId, String text) {
		return json(new SendAction(toId, TO_PERSON, TEXT, text));
	}

	public static String sendTextToGroup(long groupId, String text) {
		return json(new SendAction(groupId, TO_GROUP, TEXT, text));
	}

	public static String sendPicture(long toId, String url) {
		return json(new SendAction(toId, TO_PERSON, PICTURE, url));
	}

	public static String sendPictureToGroup(long groupId, String url) {
		return json(new SendAction(groupId, TO_GROUP, PICTURE, url));
	}

	/**
	 * secsAndUrl is sent as given; its seconds,url form is not checked here.
	 */
	public static String sendAudio(long toId, String secsAndUrl) {
		return json(new SendAction(toId, TO_PERSON, AUDIO, secsAndUrl));
	}

	public static String sendAudioToGroup(long groupId, String secsAndUrl) {
		return json(new SendAction(groupId, TO_GROUP, AUDIO, secsAndUrl));
	}
}
