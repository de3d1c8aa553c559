package app.text;

class StringConstants {

    // Returns the character arrays that belong to the given text, or null when none match.
    public static char[][] lookupChars(String value) {
        char[][] buttonTexts = null;
        if (value.equals("")) {
            buttonTexts = new char[][]{
                    "".toCharArray()

            };
        }
        else if (value.equals("")) {
            buttonTexts = new char[][]{
                    "".toCharArray(),
                    "".toCharArray()
            };
        }
        else if (value.equals("")) {
            buttonTexts = new char[][]{
                    "".toCharArray()

            };
        }
        else if (value.equals("")) {
            buttonTexts = new char[][]{
                    "".toCharArray()

            };
        }
        else if (value.equals("")) {
            buttonTexts = new char[][]{
                    "".toCharArray(),
                    "".toCharArray()
            };
        }
        else if (value.equals("")) {
            buttonTexts = new char[][]{
                    "".toCharArray(),
                    "".toCharArray()
            };
        }
        else if (value.equals("")) {
            buttonTexts = new char[][]{
                    "".toCharArray()
            };
        }
        return buttonTexts;
    }
}
