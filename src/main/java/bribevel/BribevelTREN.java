package bribevel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * This is the TR-EN dictionary MIDlet.
 */

public class BribevelTREN extends MIDlet implements CommandListener {

    // flag to check if midlet is paused
    private boolean paused = false;

	private Command exitCommand;		// The exit command
	private Command prevCommand;		// The previous command
	private Command okCommand;			// The search command
	private Command tipCommand;			// The tip command
	private Command nextCommand;		// The next command
	private Command cancelCommand;		// The cancel command
	private Command selectCommand;		// The ok command
	private Command exitHangCommand;	// The exit game command
	private Command hangCommand;		// The hang man command
	private Command newHangCommand;		// The new game command
	private Command okHangCommand;		// The guess letter command
	private Command backCommand;		// The back command
	private Command descHangCommand;	// The show meaning command
	private Command abbrCommand;		// The abbrivations command
	private Command cancelRegCommand;	// The cancel command
	private Command okRegCommand;		// The register command
	private Command aboutCommand;		// The about command
	private Command regCommand;			// The register command
	private Command langTurkishCommand;	// The switch to Turkish interface command
	private Command revCommand;			// The reverse search command
	private Command langEnglishCommand;	// The switch to English interface command

	private Form mainForm;				// The dictionary value form
	private TextField searchField;		// The dictionary value entry
	private StringItem resultItem;		// The found term text
	private Form tipForm;				// The tip form
	private ChoiceGroup suggestionsGroup;// The suggestion list
	private Form hangForm;				// The hangman form
	private TextField letterField;		// The hangman letter entry
	private ImageItem hangImageItem;	// The hangman image
	private StringItem hangWordItem;	// The current hangman word
	private StringItem missItem;		// The misses
	private StringItem hangMessageItem;	// The hangman message
	private Form abbrForm;				// The abbrivations help form
	private StringItem abbrItem;		// The abbrivation help text
	private Form regForm;				// The register form
	private StringItem regInfoItem;		// The information text
	private StringItem serialItem;		// The serial number
	private TextField regKeyField;		// The registration key text
	private TextField regNameField;		// The registration name text
	private Form aboutForm;				// The about form
	private StringItem aboutItem;		// The about text
	private ImageItem logoItem;			// Logo
	private Font font;					// Font
	private Font boldFont;				// Bold font
	private Image hangImage0;			// Hang image 0
	private Image hangImage3;			// Hang image 3
	private Image hangImage2;			// Hang image 2
	private Image hangImage5;			// Hang image 5
	private Image hangImage4;			// Hang image 4
	private Image hangImage1;			// Hang image 1
	private Image hangImage6;			// Hang image 6
	private Image logoImage;			// Logo image

	// For search result

	private StringItem[] itemSlots = new StringItem[ 20 ];
	private int entryStart = 0;
	private int entryEnd = 0;
	private String currentFile = "";

	// For hang man

	private String hangWord = "";
	private String guessedLetters = new String();
	private String missedLetters = new String();
	private int guessCount = 0;
	private int missCount = 0;
	private int seedCounter = 1;

	// Misc

	private String dictPrefix = "en/";
	private String deviceId = "";
	private String regKey = "";
	private String regName = "";
	private int languageIndex = 0;
	private boolean registered = false;

	// Language data

	private final String wordLabels[] = { "Word", "Kelime" };
	private final String searchLabels[] = { "Search", "Ara" };
	private final String previousLabels[] = { "Previous", "\u00d6nceki" };
	private final String nextLabels[] = { "Next", "Sonraki" };
	private final String suggestionLabels[] = { "Suggestion", "\u00d6neri" };
	private final String hangmanLabels[] = { "Hangman", "Adam Asmaca" };
	private final String reverseLabels[] = { "Reverse Dic", "S\u00f6zl\u00fck De\u011fi\u015f" };
	private final String aboutLabels[] = { "About", "Hakk\u0131nda" };
	private final String exitLabels[] = { "Exit", "\u00c7\u0131k\u0131\u015f" };
	private final String langLabels[] = { "Lng:Turkish", "Dil:English" };
	private final String suggestionsTitles[] = { "Suggestions", "\u00d6neriler" };
	private final String suggestionsForLabels[] = { "Suggestions for ", " i\u00e7in \u00f6neriler" };
	private final String cancelLabels[] = { "Cancel", "\u0130ptal" };
	private final String okLabels[] = { "OK", "Tamam" };
	private final String descLabels[] = { "Show Description", "Tan\u0131m\u0131 G\u00f6ster" };
	private final String letterLabels[] = { "Letter", "Harf" };
	private final String missLabels[] = { "Misses", "Ka\u00e7anlar" };
	private final String exitHangLabels[] = { "Exit Hangman", "Oyundan \u00c7\u0131k" };
	private final String newGameLabels[] = { "New Game", "Yeni Oyun" };
	private final String notFoundMessages[] = { "Not found!", "Bulunamad\u0131!" };
	private final String noSuggestionMessages[] = { "No suggestions found!", "\u00d6neri bulunamad\u0131!" };
	private final String congratsMessages[] = { "Congratulations!", "Tebrikler!" };
	private final String alreadyGuessedMessages[] = { "You have already guessed this letter!", "Bu harfi zaten kulland\u0131n\u0131z!" };
	private final String gameOverMessages[] = { "Game Over! Answer: ", "Oyun Bitti! Cevap: " };
	private final String registerLabels[] = { "Register", "Kaydolun" };
	private final String fillFieldsMessages[] = { "Please fill in all fields.", "L\u00fctfen t\u00fcm alanlar\u0131 doldurun." };
	private final String thanksMessages[] = { "Thank you for registering.", "Sat\u0131n ald\u0131\u011f\u0131n\u0131z i\u00e7in te\u015fekk\u00fcr ederiz." };
	private final String saveErrorMessages[] = { "Cannot save!", "Kay\u0131t edilemiyor!" };
	private final String invalidRegMessages[] = { "Registration information is not correct! You can buy this dictionary on www.wordvale.example", "Kay\u0131t bilgileri ge\u00e7ersiz! Bu s\u00f6zl\u00fc\u011f\u00fc www.wordvale.example adresinden sat\u0131n alabilirsiniz." };
	private final String trialMessages[] = { "This trial version of Wordvale is restricted to show only words starting with letter 'A'. Buy full version on www.wordvale.example", "Wordvale deneme s\u00fcr\u00fcm\u00fc yaln\u0131zca 'A' harfi ile ba\u015flayan kelimeleri g\u00f6sterir. Tam s\u00fcr\u00fcm\u00fcn\u00fc www.wordvale.example 'dan sat\u0131n alabilirsiniz." };
	private final String trialShortMessages[] = { "\nTrial version\nBuy on www.wordvale.example", "\nDeneme s\u00fcr\u00fcm\u00fc\nwww.wordvale.example 'dan sat\u0131n alabilirsiniz" };
	private final String registeredToLabels[] = { "Registered to ", "Kay\u0131tl\u0131 kullan\u0131c\u0131 " };
	private final String fullNameLabels[] = { "Full Name", "Ad-Soyad" };
	private final String regHelpMessages[] = { "Please obtain registration information from www.wordvale.example and enter it below.", "L\u00fctfen kay\u0131t bilgilerini www.wordvale.example 'dan temin edip a\u015fa\u011f\u0131ya giriniz." };
	private final String hangTrialMessages[] = { "Hangman is not available in trial version. Buy full version on www.wordvale.example", "Adam Asmaca deneme s\u00fcr\u00fcm\u00fcnde mevcut de\u011fil. Tam s\u00fcr\u00fcm\u00fc www.wordvale.example 'dan sat\u0131n alabilirsiniz." };
	private final String inputHintMessages[] = { "Input at least 1 letter to get suggestions.", "\u00d6neri i\u00e7in en az 1 harf yaz\u0131n\u0131z." };
	private final String restartMessages[] = { "Restart Wordvale to apply the changes.", "Dil de\u011fi\u015fikli\u011fi i\u00e7in Wordvale'i yeniden ba\u015flat\u0131n." };

    /**
     * The MIDlet constructor.
     */
    public BribevelTREN() {
    }

    /**
     * Method for initialization after the MIDlet is constructed
     */
    public void startMIDlet() {
    	// Show the about form
    	switchDisplayable( null , getFrmAbout() );

    }

    /**
     * Called when the MIDlet is resumed.
     */
    public void resumeMIDlet() {
    }

    /**
     * Switch to another Screenable (Form, Alert, Canvas, etc.)
     */
    public void switchDisplayable( Alert alert, Displayable nextDisplayable ) {
    	
        Display display = getDisplay();
        // With an alert, the alert is shown first and nextDisplayable is shown after it is
        // dismissed.
        if( alert == null ) {
            display.setCurrent( nextDisplayable );
        }
        else {
            display.setCurrent( alert, nextDisplayable );
        }
    }

    /**
     * Handle all commands of the MIDlet
     */
    public void commandAction( Command command, Displayable displayable ) { 	
        if (displayable == mainForm) {
			if (command == aboutCommand) {
				switchDisplayable(null, getFrmAbout());
				return;
			}
			if (command == abbrCommand) {
				switchDisplayable(null, getFrmAbbreviations());
				return;
			}
			if (command == exitCommand) {
				exitMIDlet();
				return;
			}
			if (command == hangCommand) {
				if( !registered ) {
					Alert alert = new Alert( "Wordvale", hangTrialMessages[ languageIndex ],
							null, AlertType.INFO );
					alert.setTimeout( Alert.FOREVER );
					getDisplay().setCurrent( alert );
					return;
				}
				switchDisplayable(null, getFrmHangman());
				startNewHangman();
				return;
			}
			if ( command == langTurkishCommand) {
				toggleLanguage();
				return;
			}
			if (command == langEnglishCommand) {
				toggleLanguage();
				return;
			}
			if (command == nextCommand) {
				showNext();
				return;
			}
			if (command == okCommand) {
				search();
				return;
			}
			if (command == prevCommand) {
				showPrevious();
				return;
			}
			if (command == regCommand) {
				switchDisplayable(null, getFrmRegister());
				return;
			}
			if (command == revCommand) {
				// The direction toggles between "en/" and "tr/" and is saved. The data files for
				// later lookups come from the new prefix.
				if (dictPrefix.equals("en/")) {
					dictPrefix = "tr/";
				} else {
					dictPrefix = "en/";
				}
				searchField.setLabel( buildSearchLabel() );
				saveState();
				return;
			}
			if (command == tipCommand) {
				// Suggestions need at least one typed letter.
				if (searchField.size() > 0) {
					switchDisplayable(null, getFrmTip());
					updateSuggestions();
				} else {
					Alert alert = new Alert( "Wordvale",
							inputHintMessages[ languageIndex ], null,
							AlertType.INFO );
					alert.setTimeout( Alert.FOREVER );
					getDisplay().setCurrent( alert );
				}
				return;
			}
        }
        else if( displayable == abbrForm ) {
			if (command == backCommand) {
				switchDisplayable(null, getMainForm());
				return;
			}
        }
        else if( displayable == aboutForm ) {
			if (command == backCommand) {
				switchDisplayable(null, getMainForm());
				return;
			}
        }
        else if( displayable == hangForm ) {
			if (command == exitHangCommand) {
				switchDisplayable(null, getMainForm());
				return;
			}
			if (command == newHangCommand) {
				startNewHangman();
				return;
			}
			if (command == descHangCommand) {
				searchField.setString( hangWord );
				search();
				switchDisplayable(null, getMainForm());
				return;
			}
			if (command == okHangCommand) {
				String letter = letterField.getString().toLowerCase();
				if (!letter.equals("")) {
					hangMessageItem.setLabel("");
					if (guessedLetters.indexOf(letter) != -1) {
						hangMessageItem.setLabel( alreadyGuessedMessages[languageIndex] );
						letterField.setString("");
						return;
					}
					guessedLetters = guessedLetters + letter;
					guessCount++;
					if (hangWord.indexOf(letter) == -1) {
						missCount++;
						// Each miss moves the picture one step, and the sixth miss ends the game.
						if (missCount == 1) { hangImageItem.setImage( getHangImage1() ); }
						if (missCount == 2) { hangImageItem.setImage( getHangImage2() ); }
						if (missCount == 3) { hangImageItem.setImage( getHangImage3() ); }
						if (missCount == 4) { hangImageItem.setImage( getHangImage4() ); }
						if (missCount == 5) { hangImageItem.setImage( getHangImage5() ); }
						if (missCount == 6) { hangImageItem.setImage( getHangImage6() ); }
						if (missedLetters.equals("")) {
							missedLetters = letter;
						} else {
							missedLetters = missedLetters + ", " + letter;
						}
						missItem.setText(missedLetters);
						// At six misses, guessing is disabled and only "Show Description" is left
						// to look up the word.
						if (missCount == 6) {
							hangMessageItem.setLabel( gameOverMessages[languageIndex] + hangWord );
							hangForm.addCommand( getDescHangCommand() );
							hangForm.removeCommand( getOkHangCommand() );
							letterField.setConstraints( TextField.UNEDITABLE );
						}
					}
					updateHangWord();                            
					letterField.setString("");
				}
				return;
			}
        }
        else if( displayable == regForm ) {
			if (command == cancelRegCommand) {
				switchDisplayable(null, getMainForm());
				return;
			}
			if (command == okRegCommand) {
				// Both the name and the key must be filled in before the key is checked.
				if (regNameField.size() < 1 || regKeyField.size() < 1) {
					Alert alert = new Alert( registerLabels[languageIndex],
							fillFieldsMessages[languageIndex], null,
							AlertType.WARNING );
					alert.setTimeout( Alert.FOREVER );
					getDisplay().setCurrent( alert );
					return;
				}
				// A bare 16-digit key is regrouped as 4-4-4-4 with dashes, which is 19 characters,
				// before it is compared.
				if (regKeyField.size() == 16 && isNumeric(regKeyField.getString())) {
					regKeyField.setString(formatSerial(regKeyField.getString(), 4));
				}
				if (!KeyGenerator.generateKey(deviceId).equals( regKeyField.getString())) {
					Alert alert = new Alert( registerLabels[ languageIndex ],
							invalidRegMessages[ languageIndex ], null,
							AlertType.WARNING );
					alert.setTimeout( Alert.FOREVER );
					// After an invalid key the main form is shown, not the registration form.
					getDisplay().setCurrent( alert, mainForm );
					return;
				}
				registered = true;
				regName = regNameField.getString();
				regKey = regKeyField.getString();
				// Registration is kept in memory even if saving fails. Only a successful save
				// removes the Register command and updates the about text.
				if ( saveState() ) {
					Alert alert = new Alert( registerLabels[ languageIndex ],
							thanksMessages[languageIndex], null,
							AlertType.INFO );
					alert.setTimeout( Alert.FOREVER );
					getDisplay().setCurrent( alert, mainForm );
					mainForm.removeCommand(regCommand);
					updateAboutText();
				} else {
					Alert alert = new Alert( registerLabels[languageIndex],
							saveErrorMessages[languageIndex], null,
							AlertType.ERROR );
					alert.setTimeout( Alert.FOREVER );
					getDisplay().setCurrent( alert );
				}
			}
        }
        else if( displayable == tipForm ) {
			if (command == cancelCommand) {
				switchDisplayable(null, getMainForm());
				return;
			}
			if (command == selectCommand) {
				searchField.setString(suggestionsGroup.getString(suggestionsGroup.getSelectedIndex()));
				search();
				switchDisplayable(null, getMainForm());
				return;
			}
        }
    }

	/**
	 * Returns an initiliazed instance of exitCommand component.
	 * @return the initialized component instance
	 */
	public Command getExitCommand() {
		if (exitCommand == null) {
			exitCommand = new Command( exitLabels[languageIndex],
					Command.EXIT, 0 );
		}
		return exitCommand;
	}

	/**
	 * Returns an initiliazed instance of mainForm component.
	 * @return the initialized component instance
	 */
	public Form getMainForm() {
		if (mainForm == null) {
			mainForm = new Form( "Wordvale Big TR-EN", new Item[] { getSearchField(), getResultItem() } );
			mainForm.addCommand(getExitCommand());
			mainForm.addCommand(getOkCommand());
			mainForm.addCommand(getPrevCommand());
			mainForm.addCommand(getNextCommand());
			mainForm.addCommand(getTipCommand());
			mainForm.addCommand(getHangCommand());
			mainForm.addCommand(getRegCommand());
			mainForm.addCommand(getAboutCommand());
			mainForm.addCommand(getAbbrCommand());
			mainForm.addCommand(getRevCommand());
			mainForm.addCommand(getLangTurkishCommand());
			mainForm.addCommand(getLangEnglishCommand());
			mainForm.setCommandListener(this);
			// Only the language command for the other language stays on the form.
			if ( registered ) { mainForm.removeCommand( regCommand ); }
			if ( languageIndex == 0 ) {
		 		mainForm.removeCommand( langEnglishCommand );
		 		mainForm.addCommand( langTurkishCommand );
		 	} else {
		 		mainForm.removeCommand( langTurkishCommand );
		 		mainForm.addCommand( langEnglishCommand );
				
		 	}
		}
		return mainForm;
	}

	/**
	 * Returns an initiliazed instance of searchField component.
	 * @return the initialized component instance
	 */
	public TextField getSearchField() {
		if (searchField == null) {
			searchField = new TextField( buildSearchLabel(), null, 32, TextField.ANY );
		}
		return searchField;
	}

	/**
	 * Returns an initialized instance of font
	 * @return the initialized font
	 */
	public Font getFont() {
		if( font == null ) {
			font = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN,
					Font.SIZE_SMALL );
		}
		return font;
	}

	/**
	 * Returns an initialized instance of resultItem component.
	 * @return the initialized component instance
	 */
	public StringItem getResultItem() {
		if (resultItem == null) {
			resultItem = new StringItem( "", "" );
			resultItem.setFont( getBoldFont() );
		}
		return resultItem;
	}

	/**
	 * Returns an initialized instance of bold font
	 * @return the initialized bold font
	 */
	public Font getBoldFont() {
		if( boldFont == null ) {
			boldFont = Font.getFont( Font.FACE_SYSTEM,
					Font.STYLE_BOLD, Font.SIZE_MEDIUM );
		}
		return boldFont;
	}

	/**
	 * Returns an initiliazed instance of okCommand component.
	 * @return the initialized component instance
	 */
	public Command getOkCommand() {
		if (okCommand == null) {
			okCommand = new Command( searchLabels[languageIndex],
					Command.OK, 0 );
		}
		return okCommand;
	}

	/**
	 * Returns an initiliazed instance of prevCommand component.
	 * @return the initialized component instance
	 */
	public Command getPrevCommand() {
		if (prevCommand == null) {
			prevCommand = new Command( previousLabels[languageIndex],
					Command.OK, 1 );
		}
		return prevCommand;
	}

	/**
	 * Returns an initiliazed instance of nextCommand component.
	 * @return the initialized component instance
	 */
	public Command getNextCommand() {
		if (nextCommand == null) {
			nextCommand = new Command( nextLabels[languageIndex],
					Command.OK, 1 );
		}
		return nextCommand;
	}

	/**
	 * Returns an initiliazed instance of tipCommand component.
	 * @return the initialized component instance
	 */
	public Command getTipCommand() {
		if (tipCommand == null) {
			tipCommand = new Command( suggestionLabels[languageIndex],
					Command.OK, 1 );
		}
		return tipCommand;
	}

	/**
	 * Returns an initiliazed instance of cancelCommand component.
	 * @return the initialized component instance
	 */
	public Command getCancelCommand() {
		if (cancelCommand == null) {
			cancelCommand = new Command( cancelLabels[languageIndex],
					Command.CANCEL, 0 );
		}
		return cancelCommand;
	}

	/**
	 * Returns an initiliazed instance of selectCommand component.
	 * @return the initialized component instance
	 */
	public Command getSelectCommand() {
		if (selectCommand == null) {
			selectCommand = new Command( okLabels[languageIndex],
					Command.OK, 0 );
		}
		return selectCommand;
	}

	/**
	 * Returns an initiliazed instance of tipForm component.
	 * @return the initialized component instance
	 */
	public Form getFrmTip() {
		if (tipForm == null) {
			tipForm = new Form( suggestionsTitles[languageIndex], new Item[] { getSuggestionsGroup() } );
			tipForm.addCommand(getCancelCommand());
			tipForm.addCommand(getSelectCommand());
			tipForm.setCommandListener(this);
		}
		return tipForm;
	}

	/**
	 * Returns an initiliazed instance of suggestionsGroup component.
	 * @return the initialized component instance
	 */
	public ChoiceGroup getSuggestionsGroup() {
		if (suggestionsGroup == null) {
			suggestionsGroup = new ChoiceGroup( "Suggestions", Choice.EXCLUSIVE );
			suggestionsGroup.setFitPolicy( Choice.TEXT_WRAP_DEFAULT );
			suggestionsGroup.setSelectedFlags( new boolean[] {} );
		}
		return suggestionsGroup;
	}

	/**
	 * Returns an initiliazed instance of hangCommand component.
	 * @return the initialized component instance
	 */
	public Command getHangCommand() {
		if (hangCommand == null) {
			hangCommand = new Command( hangmanLabels[languageIndex],
					Command.OK, 2 );
		}
		return hangCommand;
	}

	/**
	 * Returns an initiliazed instance of exitHangCommand component.
	 * @return the initialized component instance
	 */
	public Command getExitHangCommand() {
		if (exitHangCommand == null) {
			exitHangCommand = new Command( exitHangLabels[languageIndex],
					Command.EXIT, 0 );
		}
		return exitHangCommand;
	}

	/**
	 * Returns an initiliazed instance of hangForm component.
	 * @return the initialized component instance
	 */
	public Form getFrmHangman() {
		if (hangForm == null) {
			hangForm = new Form( hangmanLabels[languageIndex],
					new Item[] { getTextFieldHang(), getImageItemHang(),
							getStringItemHMessage(), getStringItemHWord(),
							getStringItemHMiss() } );
			hangForm.addCommand(getExitHangCommand());
			hangForm.addCommand(getNewHangCommand());
			hangForm.addCommand(getOkHangCommand());
			hangForm.setCommandListener(this);
		}
		return hangForm;
	}

	/**
	 * Returns an initiliazed instance of newHangCommand component.
	 * @return the initialized component instance
	 */
	public Command getNewHangCommand() {
		if (newHangCommand == null) {
			newHangCommand = new Command( newGameLabels[languageIndex],
					Command.OK, 1 );
		}
		return newHangCommand;
	}

	/**
	 * Returns an initiliazed instance of okHangCommand component.
	 * @return the initialized component instance
	 */
	public Command getOkHangCommand() {
		if (okHangCommand == null) {
			okHangCommand = new Command( okLabels[languageIndex],
					Command.OK, 0 );
		}
		return okHangCommand;
	}

	/**
	 * Returns an initiliazed instance of textFieldHang component.
	 * @return the initialized component instance
	 */
	public TextField getTextFieldHang() {
		if (letterField == null) {
			letterField = new TextField( letterLabels[languageIndex],
					null, 1, TextField.ANY );
		}
		return letterField;
	}

	/**
	 * Returns an initiliazed instance of imageItemHang component.
	 * @return the initialized component instance
	 */
	public ImageItem getImageItemHang() {
		if (hangImageItem == null) {
			hangImageItem = new ImageItem( "", getHangImage0(),
					Item.LAYOUT_DEFAULT, "<Missing Image>", Item.PLAIN );
		}
		return hangImageItem;
	}

	/**
	 * Returns an initiliazed instance of hangImage0 component.
	 * @return the initialized component instance
	 */
	public Image getHangImage0() {
		if (hangImage0 == null) {
			try {
				hangImage0 = Image.createImage( "/bribevel/img/hang0.png" );
			} catch( java.io.IOException ex ) {
				ex.printStackTrace();
			}
		}
		return hangImage0;
	}

	/**
	 * Returns an initiliazed instance of stringItemHWord component.
	 * @return the initialized component instance
	 */
	public StringItem getStringItemHWord() {
		if (hangWordItem == null) {
			hangWordItem = new StringItem( wordLabels[languageIndex], null );
		}
		return hangWordItem;
	}

	/**
	 * Returns an initiliazed instance of stringItemHMiss component.
	 * @return the initialized component instance
	 */
	public StringItem getStringItemHMiss() {
		if (missItem == null) {
			missItem = new StringItem( missLabels[languageIndex], null );
		}
		return missItem;
	}

	/**
	 * Returns an initiliazed instance of hangImage6 component.
	 * @return the initialized component instance
	 */
	public Image getHangImage6() {
		if (hangImage6 == null) {
			try {
				hangImage6 = Image.createImage( "/bribevel/img/hang6.png" );
			} catch( java.io.IOException ex ) {
				ex.printStackTrace();
			}
		}
		return hangImage6;
	}

	/**
	 * Returns an initiliazed instance of hangImage1 component.
	 * @return the initialized component instance
	 */
	public Image getHangImage1() {
		if (hangImage1 == null) {
			try {
				hangImage1 = Image.createImage( "/bribevel/img/hang1.png" );
			} catch( java.io.IOException ex ) {
				ex.printStackTrace();
			}
		}
		return hangImage1;
	}

	/**
	 * Returns an initiliazed instance of hangImage2 component.
	 * @return the initialized component instance
	 */
	public Image getHangImage2() {
		if (hangImage2 == null) {
			try {
				hangImage2 = Image.createImage( "/bribevel/img/hang2.png" );
			} catch( java.io.IOException ex ) {
				ex.printStackTrace();
			}
		}
		return hangImage2;
	}

	/**
	 * Returns an initiliazed instance of hangImage3 component.
	 * @return the initialized component instance
	 */
	public Image getHangImage3() {
		if (hangImage3 == null) {
			try {
				hangImage3 = Image.createImage( "/bribevel/img/hang3.png" );
			} catch( java.io.IOException ex ) {
				ex.printStackTrace();
			}
		}
		return hangImage3;
	}

	/**
	 * Returns an initiliazed instance of hangImage4 component.
	 * @return the initialized component instance
	 */
	public Image getHangImage4() {
		if (hangImage4 == null) {
			try {
				hangImage4 = Image.createImage( "/bribevel/img/hang4.png" );
			} catch( java.io.IOException ex ) {
				ex.printStackTrace();
			}
		}
		return hangImage4;
	}

	/**
	 * Returns an initiliazed instance of hangImage5 component.
	 * @return the initialized component instance
	 */
	public Image getHangImage5() {
		if (hangImage5 == null) {
			try {
				hangImage5 = Image.createImage( "/bribevel/img/hang5.png" );
			} catch( java.io.IOException ex ) {
				ex.printStackTrace();
			}
		}
		return hangImage5;
	}

	/**
	 * Returns an initiliazed instance of stringItemHMessage component.
	 * @return the initialized component instance
	 */
	public StringItem getStringItemHMessage() {
		if (hangMessageItem == null) {
			hangMessageItem = new StringItem( "", null );
		}
		return hangMessageItem;
	}

	/**
	 * Returns an initiliazed instance of descHangCommand component.
	 * @return the initialized component instance
	 */
	public Command getDescHangCommand() {
		if (descHangCommand == null) {
			descHangCommand = new Command( descLabels[languageIndex],
					Command.OK, 1 );
		}
		return descHangCommand;
	}

	/**
	 * Returns an initiliazed instance of abbrCommand component.
	 * @return the initialized component instance
	 */
	public Command getAbbrCommand() {
		if (abbrCommand == null) {
			abbrCommand = new Command( "Abbreviations", Command.OK, 2 );
		}
		return abbrCommand;
	}

	/**
	 * Returns an initiliazed instance of abbrForm component.
	 * @return the initialized component instance
	 */
	public Form getFrmAbbreviations() {
		if (abbrForm == null) {
			abbrForm = new Form( "Abbreviations", new Item[] { getStringItemAbbr() } );
			abbrForm.addCommand(getBackCommand());
			abbrForm.setCommandListener(this);
			// The abbreviations text is read once, from the dictionary prefix active at that
			// moment.
			abbrItem.setText( readResource("abbr.dat") );
		}
		return abbrForm;
	}

	/**
	 * Returns an initiliazed instance of backCommand component.
	 * @return the initialized component instance
	 */
	public Command getBackCommand() {
		if (backCommand == null) {
			backCommand = new Command( okLabels[languageIndex],
					Command.OK, 0 );
		}
		return backCommand;
	}

	/**
	 * Returns an initiliazed instance of stringItemAbbr component.
	 * @return the initialized component instance
	 */
	public StringItem getStringItemAbbr() {
		if (abbrItem == null) {
			abbrItem = new StringItem( "", null );
		}
		return abbrItem;
	}

	/**
	 * Returns an initiliazed instance of aboutForm component.
	 * @return the initialized component instance
	 */
	public Form getFrmAbout() {
		if (aboutForm == null) {
			aboutForm = new Form( "About", new Item[] {
					getLogoItem(), getStringItemAbout() } );
			aboutForm.addCommand(getBackCommand());
			aboutForm.setCommandListener(this);
			updateAboutText();
		}
		return aboutForm;
	}

	/**
	 * Returns an initiliazed instance of regForm component.
	 * @return the initialized component instance
	 */
	public Form getFrmRegister() {
		if (regForm == null) {
			regForm = new Form( registerLabels[languageIndex],
					new Item[] { getStringItemRegInfo(),
							getTextFieldRegName(), getTextFieldRegKey(),
							getStringItemRegSerial() } );
			regForm.addCommand(getOkRegCommand());
			regForm.addCommand(getCancelRegCommand());
			regForm.setCommandListener(this);
			// The serial is set once, from the device id known when the form is first built.
			serialItem.setText(formatSerial(deviceId, 5));
		}
		return regForm;
	}

	/**
	 * Returns an initiliazed instance of logoImage component.
	 * @return the initialized component instance
	 */
	public Image getImgLogo() {
		if (logoImage == null) {
			try {
				logoImage = Image.createImage( "/bribevel/img/logo.png" );
			} catch( java.io.IOException ex ) {
				ex.printStackTrace();
			}
		}
		return logoImage;
	}

	/**
	 * Returns an initiliazed instance of regCommand component.
	 * @return the initialized component instance
	 */
	public Command getRegCommand() {
		if (regCommand == null) {
			regCommand = new Command( registerLabels[languageIndex],
					Command.OK, 2 );
		}
		return regCommand;
	}

	/**
	 * Returns an initiliazed instance of aboutCommand component.
	 * @return the initialized component instance
	 */
	public Command getAboutCommand() {
		if (aboutCommand == null) {
			aboutCommand = new Command( aboutLabels[languageIndex],
					Command.OK, 3 );
		}
		return aboutCommand;
	}

	/**
	 * Returns an initiliazed instance of okRegCommand component.
	 * @return the initialized component instance
	 */
	public Command getOkRegCommand() {
		if (okRegCommand == null) {
			okRegCommand = new Command( okLabels[languageIndex],
					Command.OK, 0 );
		}
		return okRegCommand;
	}

	/**
	 * Returns an initiliazed instance of cancelRegCommand component.
	 * @return the initialized component instance
	 */
	public Command getCancelRegCommand() {
		if (cancelRegCommand == null) {
			cancelRegCommand = new Command( cancelLabels[languageIndex],
					Command.CANCEL, 0 );
		}
		return cancelRegCommand;
	}

	/**
	 * Returns an initiliazed instance of stringItemAbout component.
	 * @return the initialized component instance
	 */
	public StringItem getStringItemAbout() {
		if (aboutItem == null) {
			aboutItem = new StringItem("Wordvale Big TR-EN Dictionary v1.0", "");
		}
		return aboutItem;
	}

	/**
	 * Returns an initiliazed instance of stringItemRegInfo component.
	 * @return the initialized component instance
	 */
	public StringItem getStringItemRegInfo() {
		if (regInfoItem == null) {
			regInfoItem = new StringItem( "", regHelpMessages[languageIndex] );
		}
		return regInfoItem;
	}

	/**
	 * Returns an initiliazed instance of textFieldRegName component.
	 * @return the initialized component instance
	 */
	public TextField getTextFieldRegName() {
		if (regNameField == null) {
			regNameField = new TextField( fullNameLabels[languageIndex],
					null, 120, TextField.ANY );
		}
		return regNameField;
	}

	/**
	 * Returns an initiliazed instance of textFieldRegKey component.
	 * @return the initialized component instance
	 */
	public TextField getTextFieldRegKey() {
		if (regKeyField == null) {
			regKeyField = new TextField( "Key", null, 120, TextField.ANY );
		}
		return regKeyField;
	}

	/**
	 * Returns an initiliazed instance of stringItemRegSerial component.
	 * @return the initialized component instance
	 */
	public StringItem getStringItemRegSerial() {
		if (serialItem == null) {
			serialItem = new StringItem( "Serial", null );
		}
		return serialItem;
	}

	/**
	 * Returns an initiliazed instance of logoItem component.
	 * @return the initialized component instance
	 */
	public ImageItem getLogoItem() {
		if (logoItem == null) {
			logoItem = new ImageItem( "", getImgLogo(),
					Item.LAYOUT_DEFAULT, "wordvale.example", Item.PLAIN );
		}
		return logoItem;
	}

	/**
	 * Returns an initiliazed instance of revCommand component.
	 * @return the initialized component instance
	 */
	public Command getRevCommand() {
		if (revCommand == null) {
			revCommand = new Command( reverseLabels[languageIndex],
					Command.OK, 2);
		}
		return revCommand;
	}

	/**
	 * Returns an initiliazed instance of langTurkishCommand component.
	 * @return the initialized component instance
	 */
	public Command getLangTurkishCommand() {
		if (langTurkishCommand == null) {
			langTurkishCommand = new Command( langLabels[0],
					Command.OK, 2 );
		}
		return langTurkishCommand;
	}

	/**
	 * Returns an initiliazed instance of langEnglishCommand component.
	 * @return the initialized component instance
	 */
	public Command getLangEnglishCommand() {
		if (langEnglishCommand == null) {
			langEnglishCommand = new Command( langLabels[1],
					Command.OK, 2 );
		}
		return langEnglishCommand;
	}

    /**
     * Returns a display instance.
     * @return the display instance.
     */
    public Display getDisplay () {
        return Display.getDisplay( this );
    }

    /**
     * Exit the MIDlet.
     */
    public void exitMIDlet() {
        // Clears the screen before the MIDlet reports that it is destroyed.
        switchDisplayable( null, null );
        destroyApp( true );
        notifyDestroyed();
    }

    /**
     * Called when MIDlet is started.
     * Checks whether the MIDlet have been already started and initialize/starts or resumes the MIDlet.
     */
    public void startApp() {
        // State is loaded only on the first start. Resuming after a pause keeps the current
        // screens.
        if( paused ) {
            resumeMIDlet();
        }
        else {
			RecordStore store = null;
			try {
				// The first run has no record store yet. The exception path then creates a device
				// id and saves it.
				store = RecordStore.openRecordStore( "mobylexbtren", false );
				byte[] buf = store.getRecord( 1 );
				ByteArrayInputStream bais = new ByteArrayInputStream( buf );
				DataInputStream dis = new DataInputStream( bais );
				// The field order must match the order written in saveState.
				deviceId = dis.readUTF();
				regKey = dis.readUTF();
				regName = dis.readUTF();
				dictPrefix = dis.readUTF();
				languageIndex = dis.readInt();
				store.closeRecordStore();
				if ( deviceId.equals("") ) {
					readDeviceId();
					saveState();
				}
			} catch (Exception ex) {
				try { store.closeRecordStore(); } catch (Exception e) { }
				if ( deviceId.equals("") ) {
					readDeviceId();
					saveState();
				}
				ex.printStackTrace();
			}
			// A stored key counts only if it has 19 characters and equals the key generated for
			// this device id.
			if (regKey.length() != 19) {
				registered = false;
			} else {
				if (KeyGenerator.generateKey(deviceId).equals(regKey)) {
					registered = true;
				}
            }

            startMIDlet();
        }
        paused = false;
    }

    /**
     * Called when MIDlet is paused.
     */
    public void pauseApp() {
        paused = true;
    }

    /**
     * Called to signal the MIDlet to terminate.
     * @param unconditional if true, then the MIDlet has to be unconditionally terminated and all resources has to be released.
     */
    public void destroyApp( boolean unconditional ) {
    }

	/**
	 * The search on the dictionary.
	 */
	private void search() {
		
		String subFile = new String();
		String search = null;
		String resource = new String();
		String meaning = new String();

        // convert the character for turkish character compatibility
		search = searchField.getString().toLowerCase();
		// Turkish capitals Ğ, Ş and İ are mapped to ğ, ş and plain 'i' explicitly, so they match
		// the lowercase keys used in the data files.
		search = search.replace( '\u011e', '\u011f' );
		search = search.replace( '\u015e', '\u015f' );
		search = search.replace( '\u0130', 'i' );

		// An empty query does nothing and keeps the current entry.
		if( search.length() < 1 )
			return;

		// show trial message if not registered

		if( !registered && search.charAt( 0 ) != 'a' ) {
			showTrialMessage();
			return;
		}

		int start = 0;
		int mStart = 0;
		int end = 0;

		String term = new String();

		// The data file is picked by the first two letters of the query. If the second character
		// is a space, '.' or '/', the file "<first>a" is used instead.
		if ( search.length() > 1) {
			subFile = search.substring(0, 2);
			if ( subFile.charAt( 1 ) == ' ' || subFile.charAt( 1 ) == '.' ||
					subFile.charAt( 1 ) == '/' ) {
				subFile = subFile.charAt( 0 ) + "a";
			}
		} else {
			// A one-letter query uses the "<letter>a" file. For example, "b" uses ba.dat.
			subFile = search + "a";
		}

		// Each Turkish letter becomes its base letter plus '_', to match file names such as
		// c_a.dat or o_g_.dat.
		subFile = replaceAll( subFile, "\u0131", "i_" );
		subFile = replaceAll( subFile, "\u011f", "g_" );
		subFile = replaceAll( subFile, "\u00fc", "u_" );
		subFile = replaceAll( subFile, "\u015f", "s_" );
		subFile = replaceAll( subFile, "\u00f6", "o_" );
		subFile = replaceAll( subFile, "\u00e7", "c_" );

		// Queries with no matching file, for example ones starting with a digit, fall back to
		// dig.dat.
		if ( fileExists( subFile + ".dat" ) )
			subFile = subFile + ".dat";
		else
			subFile = "dig.dat";

		resource = readResource( subFile );

		// Each entry is a line "term;meaning". The leading newline and the trailing ';' make this
		// an exact match on the whole term.
		start = resource.indexOf( "\n" + search + ";" );

		if (start != -1) {

			end = resource.indexOf( "\n", start + 1 );

			// The match starts at the newline, so search.length() + 2 skips the newline, the term
			// and the ';'.
			meaning = resource.substring( start, end ).substring( search.length() + 2 );

			term = search;

			// entryStart and entryEnd mark the newline before and after the shown entry. Next and
			// Previous continue from them within currentFile.
			entryStart = start;
			entryEnd = end;
			currentFile = subFile;

		} else {

			// Without an exact match, the first term that starts with the query is shown instead,
			// and the term's stored spelling is used.
			start = resource.indexOf( "\n" + search );

            if (start != -1) {
            	mStart = resource.indexOf( ";", start + 1 );

                end = resource.indexOf( "\n", start + 1 );

                meaning = resource.substring( mStart + 1, end );

				term = resource.substring( start + 1, mStart );

				entryStart = start;
				entryEnd = end;
				currentFile = subFile;

            } else {
                term = notFoundMessages[languageIndex];
            }
        }

		showEntry( meaning, term );

	}

	/**
	 * Navigate to next term on dictionary.
	 */
	private void showNext() {
		
		String resource = new String();
		String term = new String();
		int start = 0;
		int end;

		resource = readResource( currentFile );

		// entryEnd points at the newline that ends the current entry. Stepping past it puts the
		// scan at the start of the next term.
		entryEnd++;

		start = resource.indexOf( ";", entryEnd );

		if (start != -1) {

			end = resource.indexOf( "\n", start + 1 );

			String meaning = resource.substring( start + 1, end );

			// The term runs from the start of the line up to its ';'.
			term = resource.substring( entryEnd, start );

			entryStart = entryEnd;
			entryEnd = end;

			showEntry( meaning, term );

			return;

		}
		// In trial mode, navigation stops at the end of the current file.
		if( !registered ) {
            showTrialMessage();
			return;
		}
		// After switching files, the scan restarts near the top of the new file and the call
		// recurses once to show its first entry.
		entryEnd = 1;
		
		// switch to next file

		currentFile = findAdjacentFile( currentFile, true );

		showNext();
	}

	/**
	 * Navigate to previous term on dictionary.
	 */
	private void showPrevious() {
		
		String resource = new String();
		String term = new String();
		int start = 0;
		int startTerm = 0;
		int end;

		resource = readResource(currentFile);

		// The last ';' before the current entry start belongs to the previous entry. Its line
		// start is found by searching back for the newline.
		start = resource.lastIndexOf( ';', entryStart );

		if (start != -1) {

			end = resource.indexOf( '\n', entryStart - 1 );

			startTerm = resource.lastIndexOf( '\n', start );

			String meaning = resource.substring( start + 1, end );

			term = resource.substring( startTerm + 1, start );

			entryStart = startTerm;
			entryEnd = end;

			showEntry( meaning, term );

			return;

		}
		if( !registered ) {
            showTrialMessage();
			return;
		}

		currentFile = findAdjacentFile( currentFile, false );

		// Starting from the end of the adjacent file makes the recursive call show that file's
		// last entry.
		entryStart = readResource( currentFile ).length() - 1;

		showPrevious();
	}

	/**
	 * Display the meaning.
	 * @param meaning to display
	 * @param searchedTerm the term shown as heading
	 */
	private void showEntry( final String meaning, String searchedTerm ) {

		String aMeaning = "";
		String resource = null;
		String fstChars = "+1),L:hRt<^xHoGP 5vy}(BMuiJ4cbVF3lY_|=k9DXwC$`6T0E8sgq" +
				"#-]*USd&A7!mrKaZ\\W~nQ/{pjOz>?Ie.N@%[2f\u0131\u011f\u00fc\u015f\u00f6\u00e7\u011e\u00dc\u015e\u0130\u00d6\u00c7";
		String sndChars = "\u00c7oQusc?q}=C !R:vX95Od4w{7^\u0131\u00e7\u00fcW\u015erL" +
				",[g_2Al*#Zn]J1Va0|3\u0130Dpb.&f\u00dcNy@6PYB~\\+)(GjtmHE\u011e`$\u00f6i\u00d6%" +
				"Sh/F<eI\u011f>8-\u015fxMUKkTz";
		String curChar = "";

		// decode the stored meaning by a position dependent character substitution
		for (int i=0; i<meaning.length(); i++)
		{
			curChar = meaning.charAt(i) + "";

			int pos = sndChars.indexOf(curChar);

			if (pos != -1)
			{
				// The meaning text is decoded with position-dependent substitution: a character's
				// index in sndChars is shifted back by its position modulo the fstChars length,
				// then the result is wrapped into 1..fstChars.length(). For example, index 10 at
				// position 3 gives 10 - 3 + 1 = 8, so fstChars.charAt(7) is used.
				pos = pos - (i%fstChars.length())+1;

				// A negative shift wraps around from the end of fstChars, and zero maps to the
				// last character, so pos - 1 always stays inside the table.
				if (pos < 0) { pos = fstChars.length()+pos; }
				if (pos == 0) { pos = fstChars.length(); }

				// Characters that are not in sndChars are copied through unchanged, so separators
				// such as '|' stay readable for the tokenizing below.
				aMeaning += fstChars.charAt(pos-1);
			}
			else
				aMeaning += curChar;
		}

		resource = aMeaning;

		// A meaning that starts with '{' carries one case flag per word of the term, for example
		// "{FA}" for a two-word term, followed by the real meaning.
		if( resource.length() > 0 && resource.substring( 0, 1 ).equals( "{" ) ) {

			int separators = 0;

			// The number of words is the number of spaces and hyphens plus one, so "new-york" has
			// 1 separator and 2 flags.
			for( int i = 0; i < searchedTerm.length(); i++ ) {

				char termChar = searchedTerm.charAt( i );

				if( termChar == ' ' || termChar == '-' ) {

					separators++;

				}

			}

            // The closing brace must sit right after the flags, at index separators + 2 (index 3
            // for two words). Otherwise the prefix is ignored and the meaning is shown as decoded.
            if( resource.charAt( separators + 2 ) == '}' ) {

            	String flags = resource.substring( 1, separators + 2 );
            	String meaningText = resource.substring( separators + 3 );

            	String[] termParts = tokenizeWith( searchedTerm, " ", "-" );

            	for( int i = 0; i < flags.length(); i++ ) {

					// 'F' capitalizes only the first letter of the word and 'A' uppercases the
					// whole word. Any other flag leaves the word as it is.
					switch( flags.charAt( i ) ) {

						case 'F':

							termParts[ i ] = termParts[ i ].substring( 0,
									1 ).toUpperCase() + termParts[ i ].substring( 1 );

							break;

						case 'A':

							termParts[ i ] = termParts[ i ].toUpperCase();

							break;

					}

				}

            	// The original separators are kept in order, so the rebuilt term keeps its spaces
            	// and hyphens where they were.
            	String sepPattern = separatorPattern( searchedTerm );

            	String reparsedSearchedTerm = "";

				for( int i = 0; i < termParts.length; i++ ) {

					if( i == 0 )
						reparsedSearchedTerm = termParts[ 0 ];
					else
						reparsedSearchedTerm += sepPattern.charAt( i - 1 ) + termParts[ i ];

				}

            	searchedTerm = reparsedSearchedTerm;

            	resource = meaningText;

            }

		}

		resultItem.setText( searchedTerm + "\n" );

		clearItems();

		// Senses are separated by '|'. Empty pieces are dropped by tokenize, so the numbering
		// stays consecutive.
		String[] meaningParts = tokenize(resource, "|");

		for( int i = 0; i < meaningParts.length; i++ ) {

			// Result items are created on first use and appended to the form once, then reused.
			// There is one slot per sense; the 20 slots are doubled when a meaning has more.
			if( i == itemSlots.length ) {
				StringItem[] slots = new StringItem[ i * 2 ];
				System.arraycopy( itemSlots, 0, slots, 0, i );
				itemSlots = slots;
			}
			StringItem item = itemSlots[ i ];

			if( item == null ) {
				item = new StringItem( "", "" );
				item.setFont( getFont() );
				mainForm.append( item );
				itemSlots[ i ] = item;
			}

			item.setText( ( i + 1 ) + ".  " + meaningParts[ i ] + "\n" );

		}
	}

	/**
	 * Clear the meaning lines and reset them for next use.
	 */
	private void clearItems() {

		for( int i = 0; i < itemSlots.length; i++ ) {
			if( itemSlots[ i ] != null ) {
				itemSlots[ i ].setText( "" );
			}
		}
		
	}

	/**
	 * Read the dictionary resource for the speficied language.
	 * @param resourceName resource name.
	 * @return resource Resource in string format.
	 */
	private String readResource( final String resourceName ) {

		String resource = "";
		InputStream inputStream = null;

		try {

			// The whole resource is read with one read() into a buffer sized by available(). On
			// any failure an empty string is returned, so callers only find no match.
			byte[] buffer = new byte[ (inputStream = getClass().getResourceAsStream(
					dictPrefix + resourceName ) ).available() ];
			inputStream.read( buffer );
			inputStream.close();
			resource = new String( buffer, "UTF-8" );

		} catch( Exception ex ) {

			ex.printStackTrace();

		}

		return( resource );
	}

	/**
	 * Check whether a resource exists and is not empty.
	 * @param resourceName Resource name
	 * @return boolean
	 */
	private boolean fileExists( final String resourceName ) {

		// A missing resource gives a null stream. The resulting exception is caught, so the method
		// reports false, and an empty resource also counts as missing.
		InputStream inputStream = getClass().getResourceAsStream(
				dictPrefix + resourceName );

		try {
			if( inputStream.available() >= 1 )
				return true; else
				return false;
		} catch( Exception ex ) {
			return false;
		} finally {
			try { inputStream.close(); } catch( Exception ex ) { }
		}
	}

	/**
	 * Files are walked in the order given by listDictionaryFiles, wrapping around at both ends. An
	 * unknown name gives index fileList.length, and going forward from it returns the first file.
	 */
	private String findAdjacentFile( final String currentFile, final boolean forward ) {
		
		String[] fileList = listDictionaryFiles();
		int fileIndex = 0;
		while( fileIndex < fileList.length && !fileList[ fileIndex ].equals( currentFile ) ) {
			fileIndex++;
		}
		if( forward ) {
			if( fileIndex == fileList.length - 1 || fileIndex == fileList.length )
				fileIndex = -1;
			return fileList[ fileIndex + 1 ];
		} else {
			if( fileIndex == 0 )
				fileIndex = fileList.length;
			return fileList[ fileIndex - 1 ];
		}
	}
	
	/**
	 * The order of these lists sets the browse order across files, so it must follow the sort
	 * order of the terms in them.
	 */
	private String[] listDictionaryFiles() {

		String[] fileList = null;
		String[] enFileList = {
				"aa.dat", "ab.dat", "ac.dat", "ad.dat", "ae.dat", "af.dat",
				"ag.dat", "ai.dat", "ak.dat", "al.dat", "am.dat", "an.dat",
				"ao.dat", "ap.dat", "aq.dat", "ar.dat", "as.dat", "at.dat",
				"au.dat", "av.dat", "aw.dat", "ax.dat", "az.dat", "ba.dat",
				"be.dat", "bi.dat", "bl.dat", "bo.dat", "br.dat", "bu.dat",
				"by.dat", "ca.dat", "ce.dat", "ch.dat", "ci.dat", "cl.dat",
				"co.dat", "cr.dat", "cu.dat", "cy.dat", "cz.dat", "da.dat",
				"de.dat", "di.dat", "do.dat", "dr.dat", "du.dat", "dw.dat",
				"dy.dat", "ea.dat", "eb.dat", "ec.dat", "ed.dat", "ef.dat",
				"eg.dat", "ei.dat", "ej.dat", "el.dat", "em.dat", "en.dat",
				"ep.dat", "eq.dat", "er.dat", "es.dat", "et.dat", "eu.dat",
				"ev.dat", "ex.dat", "ey.dat", "fa.dat", "fe.dat", "fi.dat",
				"fl.dat", "fo.dat", "fr.dat", "fu.dat", "ga.dat", "ge.dat",
				"gh.dat", "gi.dat", "gl.dat", "gn.dat", "go.dat", "gr.dat",
				"gu.dat", "gy.dat", "ha.dat", "he.dat", "hi.dat", "ho.dat",
				"hu.dat", "hy.dat", "i'.dat", "ia.dat", "ic.dat", "id.dat",
				"if.dat", "ig.dat", "il.dat", "im.dat", "in.dat", "io.dat",
				"ir.dat", "is.dat", "it.dat", "iv.dat", "ja.dat", "je.dat",
				"ji.dat", "jo.dat", "ju.dat", "ka.dat", "ke.dat", "ki.dat",
				"kl.dat", "kn.dat", "ko.dat", "ku.dat", "la.dat", "le.dat",
				"li.dat", "lo.dat", "lu.dat", "ly.dat", "ma.dat", "me.dat",
				"mi.dat", "mo.dat", "mu.dat", "my.dat", "na.dat", "ne.dat",
				"ni.dat", "no.dat", "nu.dat", "ny.dat", "oa.dat", "ob.dat",
				"oc.dat", "od.dat", "of.dat", "oh.dat", "oi.dat", "ol.dat",
				"om.dat", "on.dat", "oo.dat", "op.dat", "or.dat", "os.dat",
				"ot.dat", "ou.dat", "ov.dat", "ow.dat", "ox.dat", "pa.dat",
				"pe.dat", "ph.dat", "pi.dat", "pl.dat", "po.dat", "pr.dat",
				"ps.dat", "pt.dat", "pu.dat", "py.dat", "qu.dat", "ra.dat",
				"re.dat", "rh.dat", "ri.dat", "ro.dat", "ru.dat", "sa.dat",
				"sc.dat", "se.dat", "sh.dat", "si.dat", "sk.dat", "sl.dat",
				"sm.dat", "sn.dat", "so.dat", "sp.dat", "sq.dat", "st.dat",
				"su.dat", "sw.dat", "sy.dat", "ta.dat", "te.dat", "th.dat",
				"ti.dat", "to.dat", "tr.dat", "tu.dat", "tw.dat", "ty.dat",
				"ug.dat", "uk.dat", "ul.dat", "um.dat", "un.dat", "up.dat",
				"ur.dat", "us.dat", "ut.dat", "va.dat", "ve.dat", "vi.dat",
				"vo.dat", "vu.dat", "wa.dat", "we.dat", "wh.dat", "wi.dat",
				"wo.dat", "wr.dat", "xe.dat", "xx.dat", "ya.dat", "ye.dat",
				"yi.dat", "yo.dat", "yu.dat", "za.dat", "ze.dat", "zi.dat",
				"zo.dat", "zy.dat", "dig.dat"
		};
		String[] trFileList = {
				"aa.dat", "ab.dat", "ac.dat", "ac_.dat", "ad.dat", "af.dat",
				"ag.dat", "ag_.dat", "ah.dat", "ak.dat", "al.dat", "am.dat",
				"an.dat", "ap.dat", "ar.dat", "as.dat", "as_.dat", "at.dat",
				"av.dat", "ay.dat", "az.dat", "ba.dat", "be.dat", "bi.dat",
				"bi_.dat", "bo.dat", "bo_.dat", "bu.dat", "bu_.dat", "ca.dat",
				"ce.dat", "ci.dat", "ci_.dat", "co.dat", "cu.dat", "cu_.dat",
				"c_a.dat", "c_e.dat", "c_i.dat", "c_i_.dat", "c_o.dat",
				"c_o_.dat", "c_u.dat", "c_u_.dat", "da.dat", "de.dat", "di.dat",
				"dig.dat", "di_.dat", "do.dat", "do_.dat", "du.dat", "du_.dat",
				"eb.dat", "ec.dat", "ed.dat", "ef.dat", "eg_.dat", "eh.dat",
				"ek.dat", "el.dat", "em.dat", "en.dat", "er.dat", "es.dat",
				"es_.dat", "et.dat", "ev.dat", "ey.dat", "ez.dat", "fa.dat",
				"fe.dat", "fi.dat", "fi_.dat", "fl.dat", "fo.dat", "fr.dat",
				"ga.dat", "ge.dat", "gi.dat", "gi_.dat", "go.dat", "go_.dat",
				"gr.dat", "gu.dat", "gu_.dat", "ha.dat", "he.dat", "hi.dat",
				"hi_.dat", "ho.dat", "hu.dat", "hu_.dat", "ib.dat", "ic.dat",
				"ic_.dat", "id.dat", "if.dat", "ig_.dat", "ih.dat", "ik.dat",
				"il.dat", "im.dat", "in.dat", "ip.dat", "ir.dat", "is.dat",
				"is_.dat", "it.dat", "iy.dat", "iz.dat", "i_l.dat", "i_r.dat",
				"i_s.dat", "i_s_.dat", "ja.dat", "ka.dat", "ke.dat", "ki.dat",
				"ki_.dat", "kl.dat", "ko.dat", "ko_.dat", "kr.dat", "ku.dat",
				"ku_.dat", "la.dat", "le.dat", "li.dat", "lo.dat", "lu_.dat",
				"ma.dat", "me.dat", "mi.dat", "mi_.dat", "mo.dat", "mu.dat",
				"mu_.dat", "na.dat", "ne.dat", "ni.dat", "no.dat", "no_.dat",
				"nu.dat", "nu_.dat", "od.dat", "ok.dat", "ol.dat", "om.dat",
				"on.dat", "or.dat", "ot.dat", "oy.dat", "o_b.dat", "o_c_.dat",
				"o_d.dat", "o_f.dat", "o_g_.dat", "o_k.dat", "o_l.dat",
				"o_m.dat", "o_n.dat", "o_p.dat", "o_r.dat", "o_t.dat",
				"o_v.dat", "o_y.dat", "o_z.dat", "pa.dat", "pe.dat", "pi.dat",
				"pi_.dat", "pl.dat", "po.dat", "pr.dat", "pu.dat", "pu_.dat",
				"ra.dat", "re.dat", "ri.dat", "ro.dat", "ro_.dat", "ru.dat",
				"ru_.dat", "sa.dat", "se.dat", "si.dat", "si_.dat", "so.dat",
				"so_.dat", "sp.dat", "st.dat", "su.dat", "su_.dat", "s_a.dat",
				"s_e.dat", "s_i.dat", "s_i_.dat", "s_o.dat", "s_o_.dat",
				"s_u.dat", "s_u_.dat", "ta.dat", "te.dat", "ti.dat", "ti_.dat",
				"to.dat", "to_.dat", "tr.dat", "tu.dat", "tu_.dat", "uc.dat",
				"uc_.dat", "uf.dat", "ug_.dat", "ul.dat", "um.dat", "us.dat",
				"uy.dat", "uz.dat", "u_c_.dat", "u_l.dat", "u_n.dat", "u_r.dat",
				"u_s.dat", "u_s_.dat", "u_z.dat", "va.dat", "ve.dat", "vi.dat",
				"vi_.dat", "vo.dat", "vu.dat", "ya.dat", "ye.dat", "yi.dat",
				"yi_.dat", "yo.dat", "yo_.dat", "yu.dat", "yu_.dat", "za.dat",
				"ze.dat", "zi.dat", "zi_.dat", "zo.dat", "zu.dat", "zu_.dat"
		};

		// Any prefix other than "en/" selects the Turkish list.
		if( dictPrefix.equals( "en/" ) )
			fileList = enFileList;
		else
			fileList = trFileList;

		return fileList;
	}

	/**
	 * Update suggestions components for searched term.
	 */
	private void updateSuggestions() {
		
		String subFile = new String();
		String search = searchField.getString().toLowerCase();
		String resource = new String();

		// Suggestions use the same two-letter file choice as search, but without the Turkish
		// letter mapping.
		if (search.length() > 1) {
			subFile = search.substring(0, 2);
		} else {
			subFile = search + "a";
		}

		if ( fileExists( subFile + ".dat" ) )
			subFile = subFile + ".dat";
		else
			subFile = "dig.dat";

		resource = readResource( subFile );

		// The English label puts the query after "Suggestions for"; the Turkish label puts it
		// before the phrase.
		if (languageIndex == 0) {
			suggestionsGroup.setLabel( suggestionsForLabels[languageIndex] + search + ":" );
		} else {
			suggestionsGroup.setLabel( search + suggestionsForLabels[languageIndex] );
		}
		while (suggestionsGroup.size() > 0) {
			suggestionsGroup.delete(0);
		}

        int lineStart = 0;
        int matchStart = 0;
		do {
			// Every line that starts with the query is listed. matchStart moves past each term's
			// ';' so the same line is never found twice.
			lineStart = resource.indexOf( "\n" + search, matchStart );
			if( lineStart != -1 ) {
				int endTerm = resource.indexOf( ";", lineStart );
				String term = resource.substring( lineStart + 1, endTerm );
				matchStart = endTerm + 1;
				suggestionsGroup.append( term, null );
				// The list stops at 10 entries.
				if ( suggestionsGroup.size() > 9 )
				{
					break;
				}
			}
		} while (lineStart != -1);

		// The select command is only offered when there is at least one suggestion.
		if (suggestionsGroup.size() < 1) {
			suggestionsGroup.setLabel( noSuggestionMessages[ languageIndex ] );
			tipForm.removeCommand( selectCommand );
		} else {
			tipForm.addCommand( getSelectCommand() );
		}
		
	}

	/**
	 * Tokenize a given line
	 * @param line Line to tokenize
	 * @param delimiter Characters to delimit with
	 * @return String[]
	 */
	private static String[] tokenize( final String line, final String delimiter ) {

		StringBuffer item = new StringBuffer();

		Vector items = new Vector();

		char[] chars = line.toCharArray();

		for( int i = 0; i < chars.length; i++ ) {

			// Runs of delimiters give no empty tokens. For example, "a||b" gives ["a", "b"].
			if( delimiter.indexOf( chars[ i ] ) != -1 ) {

				if( item.length() > 0 ) {

					items.addElement( item.toString() );

					item.setLength( 0 );

				}

			} else {

				item.append( chars[ i ] );

			}

		}

		if( item.length() > 0 ) {

			items.addElement( item.toString() );

		}

		String[] result = new String[ items.size() ];

		for( int i = 0; i < result.length; i++ ) {

			result[ i ] = items.elementAt( i ).toString();

		}

		return( result );

	}

	/**
	 * Tokenize a given line
	 * @param line Line to tokenize
	 * @param delimiter Characters to delimit with
	 * @param nextDelimiter Further characters to delimit with
	 * @return String[]
	 */
	private static String[] tokenizeWith( final String line, final String delimiter, final String nextDelimiter ) {

		StringBuffer item = new StringBuffer();

		Vector items = new Vector();

		char[] chars = line.toCharArray();

		for( int i = 0; i < chars.length; i++ ) {

			// Like tokenize, but splits on characters from either delimiter string, so "new-york
			// city" gives three parts.
			if( delimiter.indexOf( chars[ i ] ) != -1 || nextDelimiter.indexOf( chars[ i ] ) != -1 ) {

				if( item.length() > 0 ) {

					items.addElement( item.toString() );

					item.setLength( 0 );

				}

			} else {

				item.append( chars[ i ] );

			}

		}

		if( item.length() > 0 ) {

			items.addElement( item.toString() );

		}

		String[] result = new String[ items.size() ];

		for( int i = 0; i < result.length; i++ ) {

			result[ i ] = items.elementAt( i ).toString();

		}

		return( result );

	}

	/**
	 * Get separator pattern of searched term.
	 * @param term Searched term
	 * @return String separator pattern
	 */
	private static String separatorPattern( final String term ) {

		// Returns only the separators, in order. For example, "a b-c" gives " -".
		String pattern = "";

		for( int i = 0; i < term.length(); i++ ) {
			if( term.charAt( i ) == ' ' ) {
				pattern += " ";
			}
			if( term.charAt( i ) == '-' ) {
				pattern += "-";
			}
		}

		return pattern;

	}

	/**
	 * Start new hangman.
	 */
	private void startNewHangman() {

		// Resets all game state and re-enables guessing before a new word is drawn.
		guessCount = 0;
		missCount = 0;
		hangWord = "";
		guessedLetters = "";
		missedLetters = "";
		hangMessageItem.setLabel("");
		missItem.setText("");
		hangImageItem.setImage( getHangImage0() );

		hangForm.removeCommand(getDescHangCommand());
		hangForm.addCommand(getOkHangCommand());
		
		letterField.setConstraints(TextField.ANY);

		// read a file

		String subFile = new String();
		String[] fileList = listDictionaryFiles();

		int subFileIdx = 0;

		// A random file is chosen first, then a random byte offset inside it.
		subFileIdx = randomIndex( fileList.length );

		subFile = fileList[ subFileIdx ];

		String resource = null;
		InputStream inputStream = getClass().getResourceAsStream(
				dictPrefix + subFile );

		try {

			int idx = 0;

			// read random term from dictionary

			idx = randomIndex( inputStream.available() );

			resource = readResource( subFile );

			// The first term ending after the random offset is taken. If there is none, the first
			// term of the file is used.
			int semicolon = resource.indexOf( ";", idx );
			if (semicolon == -1) { semicolon = resource.indexOf( ";", 0 ); }
			// The word runs from the newline before that ';'. On the first line, startIdx is -1,
			// so it starts at 0.
			int startIdx = resource.lastIndexOf( '\n', semicolon );

			hangWord = resource.substring(startIdx + 1, semicolon);
			
			updateHangWord();

		} catch( Exception ex ) {

			ex.printStackTrace();

		} finally {
			try { inputStream.close(); } catch( Exception ex ) { }
		}

	}

	/**
	 * Update hangman letters.
	 */
	private void updateHangWord() {

		String s = "";
		int mCount = 0;

		for (int i = 0; i < hangWord.length(); i++) {
			// Spaces, hyphens, apostrophes and slashes are always shown. Only letters are hidden
			// until they are guessed.
			if (hangWord.charAt(i) == ' ') {
				s = s + "   ";
			} else if (hangWord.charAt(i) == '-') {
				s = s + " -";
			} else if (hangWord.charAt(i) == '\'') {
				s = s + " '";
			} else if (hangWord.charAt(i) == '/') {
				s = s + " /";
			} else if (guessedLetters.indexOf(hangWord.charAt(i)) != -1) {
				s = s + " " + hangWord.charAt(i);
			} else {
				s = s + " _";
				mCount++;
			}
		}

		hangWordItem.setText(s);

		// With no hidden letters left the game is won, and missCount is moved past the six-miss
		// range.
		if( mCount == 0 ) {
			hangMessageItem.setLabel( congratsMessages[ languageIndex ] );
			missCount = 10;
			hangForm.addCommand(getDescHangCommand());
			hangForm.removeCommand(getOkHangCommand());
			letterField.setConstraints(TextField.UNEDITABLE);
		}
		
	}

	/**
	 * Generate random integer within given range.
	 * @param number Maximal range to choose random number
	 * @return Random number
	 */
	private int randomIndex( final int number ) {

		Random random = new Random();

		// XOR-ing with a counter that grows on every call gives different seeds even within the
		// same millisecond.
		random.setSeed( System.currentTimeMillis() ^ seedCounter );

		seedCounter++;

		// The >>> 1 shift makes the value non-negative. The number must be above zero, or the
		// modulo throws.
		int rand = Math.abs( random.nextInt() >>> 1 ) % number;

		return rand;

	}

	/**
	 * Save program state.
	 */
	private boolean saveState() {
		RecordStore store = null;
		try {
			// The store is created if needed. All state always lives in record 1, which is
			// overwritten on later saves.
			store = RecordStore.openRecordStore( "mobylexbtren", true );
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream( baos );
			dos.writeUTF( deviceId );
			dos.writeUTF( regKey );
			dos.writeUTF( regName );
			dos.writeUTF( dictPrefix );
			dos.writeInt( languageIndex );
			byte[] buf = baos.toByteArray();
			if ( store.getNumRecords() > 0 ) {
				store.setRecord(1, buf, 0, buf.length);
			} else {
				store.addRecord(buf, 0, buf.length);
			}
			store.closeRecordStore();
		} catch (Exception ex) {
			ex.printStackTrace();
			try { store.closeRecordStore(); } catch (Exception e) { }
			return false;
		}
		return true;
	}

	/**
	 * Read the device info which can be used for serial.
	 */
	private void readDeviceId() {
        String imei = "";
        // The properties are tried in turn, and a later one that is set replaces an earlier one.
        imei = System.getProperty( "com.siemens.IMEI" );
        if (imei != null)
        	deviceId = imei;
        imei = System.getProperty( "phone.imei" );
        if (imei != null)
        	deviceId = imei;
        imei = System.getProperty( "com.nokia.mid.imei" );
        if (imei != null)
        	deviceId = imei;
        imei = System.getProperty( "com.sonyericsson.IMEI" );
        if (imei != null)
        	deviceId = imei;
        imei = System.getProperty( "com.sonyericsson.imei" );
        if (imei != null)
        	deviceId = imei;
        imei = System.getProperty( "com.nokia.IMEI" );
        if (imei != null)
        	deviceId = imei;
        imei = System.getProperty( "IMEI" );
        if (imei != null)
        	deviceId = imei;
		char[] c = deviceId.toLowerCase().toCharArray();
        String buf = "";
        // Only digits are kept, up to 15 of them.
        for( int i = 0; i < deviceId.length(); i++ ) {
        	if ( Character.isDigit( c[ i ] ) )
        	{
        		buf = buf + deviceId.substring( i, i + 1 );
        	}
        }
        if ( buf.length() > 15 )
        	buf = buf.substring( 0, 15 );
        deviceId = buf;
        // With no usable id, 15 random digits are used instead. The id is saved at once, so it
        // stays the same across runs.
        if ( deviceId.equals("") ) {
        	while( deviceId.length() < 15 ) {
        		deviceId = deviceId + Integer.toString( randomIndex( 10 ) );
        	}
        }
	}

	/**
	 * Format the string value as serial.
	 * @param s input string
	 * @param k segment lenghth
	 * @return Formatted string
	 */
	private static String formatSerial( final String s, final int k ) {

		// Splits into dash-separated groups of k characters, with the last group possibly shorter.
		// For example, "123456789012345" with k = 5 gives "12345-67890-12345".
		String out = "";
		if( s.length() < 1 )
			return "";
		int i = 0;
		while ( i < s.length() ) {
			out = out + s.substring(i, Math.min(i + k, s.length())) + "-";
			i = i + k;
		}
		if( out.charAt( out.length() - 1 ) == '-' )
			out = out.substring( 0, out.length() - 1 );
		
		return out;

	}

	/**
	 * Chech if the given string is numeric
	 * @param s Searched string
	 * @return boolean
	 */
	private static boolean isNumeric( final String s ) {

		char[] chs = s.toCharArray();

		char onechar;

		for( int i = 0; i < chs.length; i++ ) {

			onechar = chs[ i ];

			// Accepts only '0' to '9'. An empty string counts as numeric.
			if( onechar < '0' || onechar > '9' )

				return false;

		}

		return true;

	}

	/**
	 * Show trial message in result attribute.
	 */
	private void showTrialMessage() {
		clearItems();
		resultItem.setText( trialMessages[ languageIndex ] );
	}

	/**
	 * Update the about text.
	 */
	private void updateAboutText() {
		String s = trialShortMessages[ languageIndex ];
		if ( registered ) {
			s = registeredToLabels[ languageIndex ] + regName;
		}
		// The serial shown is the device id in groups of five, the same form used on the
		// registration form.
		s = s + "\nSerial: " + formatSerial( deviceId, 5 );
		aboutItem.setText( s + "\nwordvale.example (c) 2006-2009." );
	}

	/**
	 * Replace all instances of a string in a given string.
	 * @param source Source String
	 * @param replace Stirng to be replaced
	 * @param replacement by String
	 * @return String
	 */
	private static String replaceAll( String source, String replace, String replacement ) {
		int index = -1;
		StringBuffer result = new StringBuffer();
		while ( ( index = source.indexOf( replace ) ) != -1 ) {
			result.append( source.substring( 0, index ) + replacement );
			source = source.substring( index + replace.length() );
		}
		result.append( source );
		return result.toString();
	}

	/**
	 * Build the search field label.
	 */
	private String buildSearchLabel() {
		if( dictPrefix.equals( "en/" ) ) {
			return wordLabels[ languageIndex ] + " (EN->TR)";
		} else {
			return wordLabels[ languageIndex ] + " (TR->EN)";
		}
	}
	
	/**
	 * Show a restart notice and toggle the interface language.
	 */
	private void toggleLanguage() {
		Alert alert = new Alert( "Wordvale", restartMessages[ languageIndex ],
				null, AlertType.INFO );
		alert.setTimeout( Alert.FOREVER );
		getDisplay().setCurrent( alert );
		// Labels are set only when components are first built, so the new language is saved and
		// shown after a restart.
		if ( languageIndex == 0 ) {
	 		languageIndex = 1;
			saveState();
			return;
	 	}
 		languageIndex = 0;
		saveState();
		return;
	}
}
