package app.text;

class TextConstants 
{	
	private static final String emptyTextA = "";	
	private static final String emptyTextB = "";	
	private static final String emptyTextC = "";	
	private static final String emptyTextD = "";	
	private static final String emptyTextE = "";	
}
