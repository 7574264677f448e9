package fm.jihua.kecheng.rest.entities.feedbackbot.media;

import java.util.ArrayList;

/**
 * Message data with several buttons
 * 
 */
public class FeedbackBotButtonMediaItem implements FeedbackBotMediaData {
	/**
	 * The list is stored as passed, not copied, so later changes by the caller show through here.
	 */
	private ArrayList<String> mButtons;
	private String mText;
	private String mButtonsBottomText;

	/**
	 * Creates a new instance of data from strings
	 * 
	 * @param buttons Titles of the buttons
	 * @param buttonsBottomText Text show after buttons
	 * @param text Text of the message
	 */
	public FeedbackBotButtonMediaItem(ArrayList<String> buttons, String buttonsBottomText, String text) {
		// setProperties takes text before buttonsBottomText, the reverse of this constructor, so
		// the arguments are swapped here.
		setProperties(buttons, text, buttonsBottomText);
	}

	/**
	 * Set class properties
	 * 
	 * @param buttons Titles of the buttons
	 * @param text Text of the message
	 * @param buttonsBottomText Text show after buttons
	 */
	public void setProperties(ArrayList<String> buttons, String text, String buttonsBottomText) {
		this.mButtons = buttons;
		this.mText = text;
		this.mButtonsBottomText = buttonsBottomText;
	}
}
