package app.library;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import circuit.render.SymbolConverter;
import talleno.DialogStrings;
import talleno.LocalizedTexts;

/**
 * is the java representation of a line of the library.
 */
public
final 
class ComponentEntry 
{
    /**
     * These are the library keywords that are used to describe a component.
     * They are used as delimiters for the actual file content.
     *
     */
    public static final String[] sectionNames=
        {
         // use the FileType enum as indices
         "Description"          
         , "qucs_sch"            
         , "eagle_sch"            
         , "eeschema_sch"            
         , "qucs_symbol"          
         , "eagle_symbol"            
         , "eeschema_symbol"            
         , "animation"                        
         , "Spice"            
         , "purchase"         
         , "Default_Symbol"
         , "Default_Value"
    };

    /**
     * is used to open a section with the correct header.
     * @param filetype
     * @return
     */
    public static
    String openTag(final int filetype)
    {
        return "<"
                                + sectionNames[ filetype]
                                + ">";
    }

    /**
     * is used to close a section with the correct end of the section.
     * @param filetype
     * @return
     */
    public static
    String closeTag(final int filetype)
    {
        return "</"
                    + sectionNames[ filetype]
                    + ">";
    }

    /**
     * is used to read a component from a library file.
     * 
     * @param componentName is the name of the component
     * @param componentText is the Component text as read from the preliminary library
     * @param symbolText is the symbol text, if already known
     * @param libraryName is the filename without extension
     * @param sectionText is the text of the main library file
     * @param context
     */
    public static
    ComponentEntry fromLibrary
    (
        final String componentName
    ,   final String componentText
    ,         String symbolText
    ,   final String libraryName
    ,   final String sectionText
    , 	final SchematicReader context
    )
    {
        // One slot per entry of sectionNames, indexed by FileType ordinal; slots left null mean
        // the section was not found.
        final String[] sections;
        sections = new String[ sectionNames.length];

        // Only EAGLE and EESCHEMA_6 are read this way; any other type, including EESCHEMA_5 and
        // QUCS, throws IllegalArgumentException.
        switch 
        (
            SchematicReader.getType()
        ) 
        {
            case EESCHEMA_6:
            case EAGLE:
            {
                final int filetype = SchematicReader.getType()==FileFormat.EAGLE?
                        FileType.eagle_sch.ordinal()
                    :   FileType.eeschema_sch.ordinal();
                
                /*
                 * look for an entry
                 */
                final String[] foundEntry 
                = ComponentEntry.findLibraryEntry
                            ( libraryName
                            , componentName
                            , sectionNames[ filetype]
                            )
                            ;
                // A missing entry is only reported, not fatal; every later lookup then falls back
                // to the local texts because the other library's base stays null.
                if ( foundEntry==null)
                {
                    MessageBox.show("The component library does not have an entry for "
                        + componentName
                    +   "\nPlease add an entry for "
                    +   componentName
                    ,   "missing library for a component"
                    ,   2
                    ,   new File
                        (
                            FileUtil.baseDir
                        +   FileUtil.separator
                        +   "documentation"
                        +   FileUtil.separator
                        +   "alib_library.html"
                        )
                        )
                            ;
                }
                
                final String otherlibrary_componentbase
                = foundEntry==null? 
                        null 
                :   foundEntry[0] 
                ;
                
                /* the model section of the entry, without the tags of the schematic type
                 */
                final String schematicSection;
                // The type name is the enum constant's name, so a model section wrapped in tags
                // spelled like that name loses them here before trimming.
                if ( foundEntry==null)
                {
                    schematicSection = null;
                } else
                {
                    final String typeName = SchematicReader.getType().toString();
                    final String modelsource = foundEntry[1];
                    schematicSection
                    =   modelsource==null? 
                                null 
                        :   modelsource.replace("<" + typeName + ">", "").replace("</" + typeName + ">", "").trim();
                }
    
                // The third slot of the found entry is its library file path, passed on as the
                // constructor's filename argument.
                final String libraryFile
                = foundEntry==null? 
                            null 
                :   foundEntry[2];

                /* 
                 * store the symbol section
                 */
                final int symbolIndex
                =   SchematicReader.getType()==FileFormat.EAGLE?
                        FileType.eagle_symbol.ordinal()
                    :   FileType.eeschema_symbol.ordinal()
                    ;
                final String symbolName = sectionNames[ symbolIndex];
                final String symbolOpen = "<" + symbolName + ">";
                final String symbolClose = "</" + symbolName + ">";

                /*
                 * from the other library:
                 */
                final String symbol_from_otherlib
                = extractBetween( symbolOpen, symbolClose, otherlibrary_componentbase);
                // The other library's symbol has precedence over the symbolText passed in by the
                // caller.
                if ( symbol_from_otherlib != null)
                {
                    symbolText = symbol_from_otherlib;
                }
                /*
                 * from the local source
                 */
                if ( symbolText == null)
                {
                    symbolText = TextUtil.textBetween( symbolOpen, symbolClose, sectionText);
                }
                if ( symbolText != null)
                {
                    sections[ symbolIndex] = symbolText;
                }

                final String animationName = sectionNames[ FileType.animation.ordinal()];
                sections[ FileType.animation.ordinal()]
                = extractBetween( "<" + animationName + ">", "</" + animationName + ">", otherlibrary_componentbase);

                // The assignment inside the condition only runs when the other library's base
                // exists, so sectionsOf is never handed null here.
                LinkedList purchases;
                if 
                (   otherlibrary_componentbase != null
                &&  ( purchases = TextUtil.findSections( sectionNames[ FileType.purchase.ordinal()], otherlibrary_componentbase, 's', true)) != null
                )
                {
                    final StringBuilder builder = new StringBuilder();
                    for ( final String purchaseEntry : (LinkedList<String>) purchases)
                    {
                        builder.append( purchaseEntry);
                        builder.append( "\n");
                    }
                    final String purchaseText = builder.toString();
                    // Texts of five characters or fewer, such as one short entry plus its newline,
                    // count as no purchase data and leave the slot null.
                    if ( purchaseText.length() > 5)
                    {
                        sections[ FileType.purchase.ordinal()] = purchaseText;
                    }
                }

                /* 
                 * if the other library gives no description, take it from the symbol or the component text
                 */
                final String descriptionName = sectionNames[ FileType.Description.ordinal()];
                String descriptionText
                = extractBetween( "<" + descriptionName + ">", "</" + descriptionName + ">", otherlibrary_componentbase);
                // A description of two characters or fewer, like an empty pair of line breaks, is
                // treated as absent and replaced from the symbol or the component text.
                if ( descriptionText == null || descriptionText.length() <= 2)
                {
                    if ( symbolText != null && symbolText.contains( "</description>"))
                    {
                        descriptionText = TextUtil.textBetween( "<description", "</description", symbolText);
                    } else if ( symbolText != null && symbolText.contains( "<description"))
                    {
                        // When the symbol opens a description but never closes it with the full
                        // closing tag, the text runs up to the next closing tag of any kind.
                        descriptionText = TextUtil.textBetween( "<description", "</", symbolText);
                    } else if ( componentText.contains( "</description>"))
                    {
                        descriptionText = TextUtil.textBetween( "<description", "</description", componentText);
                    }
                }
                // Searching for "<description" without the closing bracket leaves the bracket at
                // the front, which is cut off here.
                if ( descriptionText != null && descriptionText.startsWith( ">"))
                {
                    descriptionText = descriptionText.substring( 1);
                }
                sections[ FileType.Description.ordinal()] = descriptionText;

                /* the spice model of the other library has precedence,
                 * else take the one of the local component text
                 */
                final String[] spiceTags = { "spice", "Spice"};
                String spiceSection = null;
                // Lowercase "spice" is tried first; a hit shorter than two characters does not
                // stop the loop, so the capitalised tag still gets its turn.
                for ( final String spiceTag : spiceTags)
                {
                    if 
                    (   ( spiceSection = extractBetween( "<" + spiceTag + ">", "</" + spiceTag + ">", otherlibrary_componentbase)) != null
                    &&  spiceSection.length() >= 2
                    )
                    {
                        break;
                    }
                }
                // A short hit from the other library keeps its value, so the local text is
                // searched only when neither tag was present there.
                if ( spiceSection == null)
                {
                    for ( final String spiceTag : spiceTags)
                    {
                        final String spiceOpen = "<" + spiceTag + ">";
                        final String spiceClose = "</" + spiceTag + ">";
                        // indexOf yields -1 when the opener is absent, which after adding its
                        // length gives a begin below the opener's length.
                        final int begin = componentText.indexOf( spiceOpen) + spiceOpen.length();
                        final int end = componentText.indexOf( spiceClose);
                        if ( begin >= spiceOpen.length() && end > begin)
                        {
                            spiceSection = componentText.substring( begin, end);
                            break;
                        }
                    }
                }
                sections[ FileType.Spice.ordinal()] = spiceSection;

                if ( schematicSection != null)
                {
                    sections[ filetype] = schematicSection;
                } else
                {
                    /* take the schematic section of the local source */
                    final String schematicName = sectionNames[ filetype];
                    String localSchematic
                    = TextUtil.textBetween( "<" + schematicName, "</" + schematicName + ">", sectionText);
                    // Without a local schematic section the slot holds the marker "directEAGLElib"
                    // so the constructor does not report it as missing.
                    if ( localSchematic == null)
                    {
                        localSchematic = "directEAGLElib";
                    } else if ( localSchematic.startsWith( ">"))
                    {
                        localSchematic = localSchematic.substring( 1).trim();
                    }
                    sections[ filetype] = localSchematic;
                }
                        
              // The entry key joins library and component name with an underscore, for example
              // "opamps" and "LM358" give "opamps_LM358".
              final 
              String key
              = libraryName 
                      + '_' 
                      + componentName
                      ;
              
              return new ComponentEntry( key, sections, true, context, libraryFile);
            }
            default:
                throw new IllegalArgumentException();
        }
    }
    
    private static String extractBetween
    (   final String opener
    ,   final String closer
    ,   final String source
    )
    {
        if 
        (   source != null
        &&  source.contains( opener)
        &&  source.contains( closer)
        )
            return TextUtil.textBetween
                (  opener
                , closer
                , source)
        ;
        else return null;
    }


    /**
     * Searches through the library path and tries to find the componentName in the basename library 
     * @param basename is the name of the file to prefer,
     * 		without extension
     * @param componentName is the name/full ID of the component
     * @param model_delimiter defines the delimiters to search for
     * @return a 3 entry field for the component text, the model section that declares
     * the component and the entry's filename, or null if nothing was found
     */
    private static
    String[] findLibraryEntry
    (   final String basename
    ,   final String componentName
    ,   final String model_delimiter
    )
    {
        final File libpath
        = new File( AppPaths.libraryPath);
        
        final NameFilter filter
        =
        new NameFilter( basename);
        
        // Non-strict matching lets files whose names only resemble the basename be listed as well.
        filter.strict = false;

        final LinkedList libraryfiles
        = FileUtil.listEntries
            (  (byte) 2
            , libpath
            , null
            , filter 
            );
        
        // With no library listing at all the search reports nothing found rather than failing.
        if ( libraryfiles == null)
            return null;

        /*  tries to locate the given component within one of the library files
         */
        for 
        (	final File libraryFile
        : 	(LinkedList<File>) libraryfiles
        )
        {
            String content;
            try 
            {
                // An unreadable file becomes null content; the search then goes on to the next
                // file instead of aborting.
                content = TextUtil.readFile( libraryFile);
            } 
            catch (final FileNotFoundException e) {
                content = null;
            }		
            
            final LinkedList components
            =   TextUtil.findSections(
                        "Component"
                ,   content
                ,   's'
                ,   false
                    );

            if ( components!=null)
            for 
            ( final String component
            :   (LinkedList<String>) components)
            {
                final LinkedList models
                = TextUtil.findSections( model_delimiter, component, 's', false);
                
                if ( models!=null)
                for
                ( final String blockSource
                :   (LinkedList<String>) models)
                {
                	// Each model section is scanned line by line for a declaration keyword
                	// followed by names.
                	final String[] lines
                    = blockSource.split("\n");
                
                    /* look at all lines in the model section
                     */
                    for 
                    (	final String line
                    : 	lines)
                    {
                    	String currentLine;
                    	currentLine
                    	= TextUtil.cleanLine( TextUtil.normalizeLine( line)).trim();
                	
                    	// These prefixes open a declaration or an alias line in the library text;
                    	// the name list starts right after them.
                    	final String[] delimiters
                    		= 
                    			{ "L ", "ALIAS ", "(symbol", "(extend"}
                    			;
                	
                    	for 
                    	(	final String delimiter
                    	: 	delimiters
                    	)
	                    {
	                    	// Only the first matching prefix is stripped per pass, but the loop
	                    	// carries on with the shortened line, so a second prefix could also
	                    	// match.
	                    	if 
	                    		(  currentLine.startsWith(delimiter)
	                    		)
	                        {
	                    		currentLine
	                        	= currentLine.substring( delimiter.length()).trim();
	                    	
	                        	/* check if this found model is our component
	                             */
	                            if ( TextUtil.matchesField
	                                        ( currentLine
	                                        , componentName
	                                        , false
	                                        , "[ \"]+"
	                                        )
	                                )
	                            {
	                                // The first match in file order wins: the whole component
	                                // text, its model section and the library file path.
	                                return new String[]
	                                    { component
	                                    ,	blockSource
	                                    , 	libraryFile
	                                    	.getAbsolutePath()
	                                        }
	                                        ;
	                            }// if		
	                        } // if starts with delimiter
	                    }// for delimiters
                    }// for lines
                }// for models
            }// for components
        }// for libraryFile

        return null;
    }

    /**
     * is the java representation of a component declaration.
     * 
     * @param componentName
     * @param lines are the lines of the component library
     * @param declaration_idx is the line number of the declaration
     * @param context 
     * @param libraryName is the name of the lib
     */
    public static
    ComponentEntry fromDeclaration
    (   final String componentName
    ,   final LinkedList lines
    ,   final int declaration_idx
    ,   final SchematicReader context
    ,   final String libraryName
    )
    {
    	// Sections that this method does not fill stay null, which the constructor handles per
    	// section.
    	final String[] sections = 
    		new String[ sectionNames.length];
    		;
    	
        String[] linearray
        = cleanLines(lines);
        
        // The end index bounds every search to the component block starting at declaration_idx.
        final int endIdx
        = findEndIndex(linearray, declaration_idx);
        
        
        sections[ FileType.Spice.ordinal()]
              = extractFieldAt( sectionNames[ FileType.Spice.ordinal()], linearray, declaration_idx, endIdx);

        sections[ FileType.purchase.ordinal()]
                = extractFieldAt( sectionNames[ FileType.purchase.ordinal()], linearray,  declaration_idx, endIdx);


        sections[ FileType.animation.ordinal()]
                = extractFieldAt( sectionNames[ FileType.animation.ordinal()], linearray, declaration_idx, endIdx);
        
        sections[ FileType.default_value.ordinal()]
                = extractFieldAt( sectionNames[ FileType.default_value.ordinal()], linearray, declaration_idx, endIdx);

        // The description is read only when description mode is switched on; otherwise it stays
        // null.
        if 
        (   Settings.get( ColorModelPreference.DESCRIPTION_MODE) != 0
        )
        {
            sections[ FileType.Description.ordinal()]
                    = extractFieldAt( sectionNames[ FileType.Description.ordinal()], linearray, declaration_idx, endIdx);
        }
        

        String text;
        
        final int idx_schematic;
        idx_schematic=schematicSectionIndex();
        
        // A type without a schematic section gives -1, which is reported as an
        // IllegalArgumentException below.
        if ( idx_schematic >= 0)
        {
            // The schematic section is matched against componentName, so the section that declares
            // this component is chosen.
            text = extractField( componentName, sectionNames[ idx_schematic], linearray, declaration_idx, endIdx);
                    
            sections[ idx_schematic] = text;

            /*
             * the symbol from the local source
             */
        	int symbolfiletype;
            
        	switch
        	(
        		SchematicReader.getType()
        	) 
            {
				case QUCS:
					symbolfiletype
						= FileType.qucs_symbol.ordinal()
				    	;
					break;
            		
				case EESCHEMA_6:
				case EESCHEMA_5:
					symbolfiletype
					= FileType.eeschema_symbol.ordinal()
            		;
					break;
            		
				case EAGLE:
					symbolfiletype
						= FileType.eagle_symbol.ordinal()
						;
					break;
					
                default:
                    throw new IllegalArgumentException( "unknown filetype " + SchematicReader.getType().toString());
            } // switch
        	
        	text = extractFieldAt( sectionNames[ symbolfiletype], linearray, declaration_idx, endIdx);
            sections[ symbolfiletype] = text;
            
            // The default symbol is only used when the type's own symbol is missing or blank.
            if 
            (	sections[ symbolfiletype ]==null
            ||	TextUtil.isBlank(sections[symbolfiletype])
            )
            {
                /*
                 * fall back to the default symbol
                 */                
                text 
                = extractFieldAt( sectionNames[ FileType.Default_Symbol.ordinal()], linearray, declaration_idx, endIdx);

                sections[ FileType.Default_Symbol.ordinal()] = text;
            }
            
        } else
        {
            throw new IllegalArgumentException( "declaration_idx = " + String.valueOf( idx_schematic));
        }
        
        // The library name becomes the constructor's filename argument, used for symbol
        // conversion.
        return new ComponentEntry( componentName, sections, true, context, libraryName);
    }


    /**
     * @param linearray
     * @param declaration_idx
     * @return the index of the closing component tag
     */
    public static
    int findEndIndex
    (   final String[] linearray
    , 	final int declaration_idx
    )
    {
        // Searches from the declaration line onward, so the first closing tag after it ends the
        // component.
        return TextUtil.indexOfLine( "</Component>", linearray, declaration_idx);
    }


    /**
     * cleans every line of the given list.
     * @param lines
     * @return the cleaned lines as array
     */
    public static
    String[] cleanLines( final List lines)
    {
		final String[] cleaned;
		// The list must hold only Strings, otherwise toArray throws ArrayStoreException.
		cleaned = (String[]) lines.toArray( new String[ lines.size()]);
		for ( int i = 0; i < cleaned.length; i++)
		{
			cleaned[i] = TextUtil.cleanLine( cleaned[i]);
		}
		
		return cleaned;
    }
    
    /**
     * gets the first section with the given tag name.
     * 
     * @param tagname name of the section, like "eagle_symbol"
     * @param linearray
     * @param startidx
     * @param endidx
     * @return null if the section was not found
     */
    private static
    String extractFieldAt
    (   final String tagname
    ,   final String[] linearray
    ,   final int startidx
    ,   final int endidx
    )
    {
        // A null tag means the first section with this name is taken without any match test.
        return ComponentEntry.extractField( null, tagname, linearray, startidx, endidx);
    }
    
    /**
     * is there for matching models of libraries.
     * 
     * @param tag the declared model, or null to take the first section
     * @param tagname the type of the model, "eagle_sch"
     * @param linearray the lines of the component library
     * @param startidx is the line number of the declaration line
     * @param endidx is the first uninteresting line
     * @return the value of the "tagname" section without its tags;
     *  if a tag is given, the first section that contains it
     */    
    public static
    String extractField
    (   final String tag
    ,   final String tagname
    ,   final String[] linearray
    ,   int       startidx
    ,   final int       endidx
    )
    {
    	final String  tagopen;
    	
        tagopen
        = 
        "<"
        + tagname
        + ">";
        
        final String		tagclose
        = 
        "</"
        +	tagname
        +   ">"
        ;


        String extracted = null;
        /* if there is a tag string given, the method looks for
         * the first section, but only if this model matches tag
         */
        if ( tag != null)
        {
            final LinkedList<Integer> startIndices = new LinkedList<Integer>();
            final LinkedList<Integer> endIndices = new LinkedList<Integer>();
    
            /*
             * Fill the lists with start and end indices
             */
            TextUtil.findTags( linearray, tagopen, tagclose, startIndices, endIndices, startidx, endidx);
            TextUtil.validateTags( startIndices, endIndices, null);

            // Each pass starts one line later, so sections after a non-matching one are tried in
            // turn; a null result means no more sections and ends the search.
            for ( ; startidx < endidx; startidx++)
            {
                extracted = TextUtil.sectionIn( tagopen, tagclose, linearray, startidx, endidx);
                // A matching section leaves the loop and loses its tags below.
                if ( extracted == null || extracted.contains( tag))
                {
                    break;
                }
            }
        } else
        {
            extracted = TextUtil.sectionIn( tagopen, tagclose, linearray, startidx, endidx);
        }
        
        // Tags are removed only when they sit exactly at the start or end of the extracted text.
        if ( extracted!=null)
        {
            // remove the tags:
            if ( extracted.startsWith( tagopen))
            {
                extracted
                = TextUtil.removeLeading( tagopen, extracted, false);
            }
            if ( extracted.endsWith( tagclose))
            {
                extracted
                = TextUtil.removeTrailing( tagclose, extracted, false);
            }
        }
        
        return extracted;
    }


    /**
     * looks for the desired Schematic section.
     * 
     * @return the index of the current Schematic section, -1 if there is none
     */
    private static
    int schematicSectionIndex()
    {
        // Any type not listed here keeps -1, which callers treat as having no schematic section.
        int idx_schematic = -1;
        switch ( SchematicReader.getType()) 
        {
			case QUCS:
				idx_schematic 
					= FileType.qucs_sch.ordinal()
					;
				break;

	        case EESCHEMA_6:
			case EESCHEMA_5:
	            idx_schematic 
                    = FileType.eeschema_sch.ordinal()
                    ;
	            break;

			case EAGLE:
	            idx_schematic 
	                = FileType.eagle_sch.ordinal();
	            break;
	            
        default:
            break;
        }
        return idx_schematic;
    }


    /**
     * collects the components of all given library files.
     * 
     * @param componentnames receives the first model name of each component
     * @param indices receives the line index of each component
     * @param filenames receives the filename of each component
     * @param files are the library files
     */
    public static
    void collectComponents
    ( Vector componentnames
    , Vector indices
    , Vector filenames
    ,   List files
    )
    {
        // Replacing a null argument only makes the loop run; the names collected into these local
        // vectors are lost to the caller.
        if ( componentnames == null) componentnames = new Vector();
        if ( indices == null) indices = new Vector();
        if ( filenames == null) filenames = new Vector();
        for 
        (	final String filename
        :	(List<String>) files)
        {
            LinkedList lines 
            = null;
            // After a missing file is reported, lines stays null and the tag search below runs on
            // null.
            try
            {
                lines 
                = TextUtil.readLineList( filename);
            }
            catch (FileNotFoundException e)
            {
                MessageBox.show(
                "did not find the file:\n"
                + filename
                +",\nPlease check your file list at:\n"
                +AppPaths.libraryListFile 
                ,"missing File"
                ,	2
                ,	new File( filename)
                );
            }

            final ArrayList<Integer> startIndices 
            =	new ArrayList<Integer>();
            final ArrayList<Integer> endIndices 
            =	new ArrayList<Integer>();

            /*
             * Fill the lists with start and end indices
             */
            TextUtil.findTagLines
            (   lines
            ,   "<Component>"
            ,   "</Component>"
            ,   startIndices
            ,   endIndices
            );
            
            // The file is passed so that unbalanced component tags can be reported against it.
            TextUtil.validateTags( startIndices, endIndices, new File ( filename));

            /*
             * Iterate through the components, extract the modelname 
             * and put it into componentnames, the beginning index into indices, 
             * and the filename into filenames
             */
            for 
            ( final Integer component_idx
            :  startIndices
            )
            {
                LinkedList modelnames
                = readModelNamesAt( lines, component_idx.intValue(), filename);
                
                // Only the first model name of each component is recorded, together with its start
                // line and file.
                if 
                (	modelnames != null 
                	&&	modelnames.size()>0
                )
                {
                	final String modelname
                	= (String) modelnames.getFirst();
                    if 
                    (	modelname != null
                    )
                    {
                        componentnames.add(modelname);
                        indices.add(component_idx);
                        filenames.add(filename);
                    }
                }
            }	
        }
    }
    
    /**
     * reads the names of the models that FOLLOW the instruction line,
     * within the componentText.
     * 
     * @param lines
     * @param startidx
     * @param filename
     * @return linear table of valid modelnames
     */
    public static LinkedList readModelNamesAt( final LinkedList lines, final int startidx, final String filename)
    {
        // The whole list is cleaned each call, so cost grows with the file size for every
        // component.
        final String[] linearray
        = cleanLines( lines);
        
        /*
         * get the whole component source
         */
        final int endidx
        = ComponentEntry.findEndIndex( linearray, startidx);

        String schematicText; 
        switch ( SchematicReader.getType()) {
            case QUCS:
                /*
                 * Parse out qucs_schema part
                 */
                schematicText=ComponentEntry.extractFieldAt( ComponentEntry.sectionNames[ FileType.qucs_sch.ordinal()], linearray, startidx, endidx);
                break;
                
            case EESCHEMA_6:
            case EESCHEMA_5:
                /*
                 * Parse out eeschema_schema part
                 */
                schematicText=ComponentEntry.extractFieldAt( ComponentEntry.sectionNames[ FileType.eeschema_sch.ordinal()], linearray, startidx, endidx);
                break;
            case EAGLE:
                /*
                 * Parse out eagle_schema part
                 */
                schematicText=ComponentEntry.extractFieldAt( ComponentEntry.sectionNames[ FileType.eagle_sch.ordinal()], linearray, startidx, endidx);
                break;
            // Types without a schematic section end in a NullPointerException here.
            default:
                throw new NullPointerException();
        }

        return parseModelNames(schematicText, filename);
    }

    /**
     * reads the model names from the schematic section of a component.
     * 
     * @param text is the part between modelsection start and end tag which
     * includes the declaration of the symbol component model
     * @param filename is the path of the file that contains the component library
     * @return a linked list of entries, null if there is no text
     */
    public static
    LinkedList parseModelNames
    (  String text, String filename
    )
    {

        // For EESCHEMA the text is converted before parsing, so the declaration lines below are in
        // the converted format.
        if (
                SchematicReader.getType()==FileFormat.EESCHEMA_5
                ||
                SchematicReader.getType()==FileFormat.EESCHEMA_6
           )
            text
            = SymbolConverter.convert( text, filename);

        /* this list is to be filled with the names found in the component schema section
         */
        final LinkedList<String> componentnames
        = new LinkedList<String>();
        
        if ( text == null)
            return null;

        final String[] lines
        = text.split("\n");
        
        switch 
        (  SchematicReader.getType())
        {
            // Any failure here, including the rethrown index error, is swallowed and leaves the
            // list empty.
            case QUCS:
                /* the component name is the first word after the Schematic tag,
                 * or the 12th word of a "lib" declaration
                 */
                try
                {
                    String modelName;
                    String[] words;
                    // For example "lib a b c d e f g h i j LM358" splits into 12 words and yields
                    // "LM358" at index 11.
                    words = text.trim().split("\\s+");
                    modelName = words[0];
                    if 
                    (   modelName.toLowerCase().contentEquals( "lib")
                    )
                    try
                    {
                        modelName = words[11];
                    } catch (final IndexOutOfBoundsException e)
                    {
                        final byte lang
                        = Settings.get( GuiSettings.guiLang);
                        MessageBox.show
                        (	LocalizedTexts.shiftChars( DialogStrings.declarationMessages[ lang])
                        +  text
                        , LocalizedTexts.shiftChars( DialogStrings.declarationTitles[ lang])
                        ,	0
                        );

                        throw e;
                    }
                    
                    componentnames.add(modelName);
                    
                } catch (final Exception e)
                {
                    // ignore
                }
                
                break;
                
            case EESCHEMA_6:
            case EESCHEMA_5:
                /**
                 * look for the component names like "LM358P" that
                 * are listed under the "L" tag
                 */
                for 
                ( int i=0; i < lines.length; i++
                )
                {
                	String line;
                	line
                	= TextUtil.cleanLine(lines[i].trim());
                
                	try
	                {
	                    if ( line.startsWith( "L " ))
	                    {
	                        componentnames.add( line.split(" ")[1]);
	                    }
	                }catch ( final IndexOutOfBoundsException e)
	                {
	                    MessageBox.show( "Warning: There is a missing name in the declaration line at the following text:\n\n"
	                    +	text
	                    , "Warning: Missing component name"
	                    ,	2);
	                }
                }
                break;
                
            // EAGLE yields no names here, so the list stays empty and the alias step below is
            // skipped.
            case EAGLE:
                break;
                
            default:
            	throw new NullPointerException( "can not find modelnames for filetype " + SchematicReader.getType().toString());
        }
            
        /* add the names of the ALIAS lines
         */
        if ( componentnames.size() > 0)
        {
            for 
            ( int i = 0; i < lines.length; i++
            )
            {
                // The words after the ALIAS keyword are the names.
                if ( TextUtil.cleanLine( lines[ i].trim()).startsWith("ALIAS "))
                {
                    for ( final String entry
                    :	TextUtil.cleanLine( lines[ i].trim()).substring( "ALIAS ".length()).split( " "))
                    {
                        final int irrelevantIndexStart
                        = entry.indexOf( "//");
                        // Words after a "//" are a comment; a word that starts with "//" ends the
                        // line without adding anything.
                        if ( irrelevantIndexStart < 0)
                        {
                            componentnames.add( entry);
                            continue;
                        }
                        /* the rest of the line after "//" is ignored
                         */
                        if ( irrelevantIndexStart > 0)
                        {
                            componentnames.add( entry.substring(0, irrelevantIndexStart));
                        }
                        break;
                    } // for entries
                } // contains alias hint
            } // for lines
        }

        /* prefix the names with the library name
         */
        if 
        (   SchematicReader.getType()==FileFormat.EESCHEMA_5
        ||  SchematicReader.getType()==FileFormat.EESCHEMA_6
        )
        {
            int i = 0;
            // Without a filename the names are returned without a library prefix.
            if ( filename != null)
            {
                for ( final String componentname : componentnames)
                {
                    // Names that already carry a library prefix are kept as they are; for example
                    // "LM358" in "opamps.lib" may become "opamps:LM358", depending on what
                    // baseName returns.
                    if ( !componentname.contains( ":"))
                    {
                        final String library = FileUtil.baseName( filename);
                        componentnames.set( i, library + ":" + componentname);
                    }
                    i++;
                }
                return componentnames;
            }
        }
        return componentnames;
    }

    // show a dialog to report a missing section for a library entry
    private void reportMissingSection(final String section) 
    {
        showMissingSection( "<" + section + ">", "</" + section + ">");
    }

    /**
     * @param opener
     * @param closer
     */
    private void showMissingSection(final String opener, final String closer) 
    {
        String errormsg
        = "In the library, the the model of Component named:"
        +	"\n" + this.name
        +	"\n"
        +   "misses a section"
        +   " between the delimiters"
        +	"\n"
        + opener
        + " and "
        + closer
        + "\n"
        +	"\n(So the section is either missing or the delimiters are written wrongly)"
        +	"\n"
        +	"\n"
        +	"One reason might be that this component is not even "
        + "described in the component library."
        ;
        MessageBox.show( errormsg, "Error in Library", 0, null, 400, 250);
        		
        // The project is closed before the exception, so a missing section ends the current work.
        ProjectController.closeProject( false);
        
        throw new IllegalArgumentException();
    }


    /**
     * source of the library file
     */
    public String    libraryName
    = null;
    
    public String 		spiceModel
    = null;

    /**
     * Name of the component
     */
    public String    name;

    /**
     * is the drawing text of the symbol
     */
    public  String  symbolDrawing;

    /**
     * schematic is the text from the schematic section
     */
    public  String  schematic;

    String description
    = null;

    String purchase
    = null;
    
    /**
     * is the animation section of the component
     */
    public   	String  animation;

    String 
    defaultValue
    = null;

    public
    ComponentEntry
    (   final String componentName
    ,   final String[] sections
    ,   final boolean remember
    ,   final SchematicReader context
    ,   final String filename  // library name for symbol drawing
    )
    {
        this.libraryName = filename;
        this.name = componentName;
        
        String s=sections[ FileType.Spice.ordinal()];
         
        // EAGLE entries may lack a Spice model; every other type reports it, which throws.
        if ( s== null)
        {
            if ( SchematicReader.getType() != FileFormat.EAGLE)
                reportMissingSection( ComponentEntry.sectionNames[ FileType.Spice.ordinal()]);
        }
        else
        {
            spiceModel = TextUtil.tidy( TextUtil.tidy(s)).trim();
        }
            
            s=sections[ FileType.Description.ordinal()];
            if ( s != null)
            {
                description
                = TextUtil.tidy(s)
                .trim();
            }

            s=sections[ FileType.animation.ordinal()];
            if ( s!=null)
            {
                animation
                = TextUtil.tidy(s).trim();
            }
            
            s=sections[ FileType.purchase.ordinal()];
            if ( s != null)
            {
                purchase
                = TextUtil.tidy(s)
                .trim();
            }

            // The default symbol is tidied but the result is not stored; the slot is read again
            // for the symbol fallback below.
            s=sections[ FileType.Default_Symbol.ordinal()];
            if ( s != null)
            {
                TextUtil.tidy(s).trim();
            }
            
            s=sections[ FileType.default_value.ordinal()];
            if ( s != null)
            {
                defaultValue
                = TextUtil.tidy(s).trim();
            }

            String extracted
            = sections[ schematicSectionIndex()];

            // reportMissingSection always throws, so the following dereference never sees a null
            // or blank section.
            if 
            (   extracted == null
            ||  TextUtil.isBlank( extracted)
            )
                reportMissingSection( "..._sch");
            
            // Only QUCS sections are checked for brackets without a space between them; the dialog
            // warns but does not stop.
            if 
            (   extracted.contains("][")
            &&  SchematicReader.getType() == FileFormat.QUCS
            )
            	MessageBox.show( 
               	"In the library, the the model of Component " 
               	+ this.name
            	+ "misses a space between two brackets \n"
            	+ "in the section between "
                + "<..._sch>"
            	+ " and "
                + "</..._sch>"
            	+ ".\n"
            	+ "Please correct that and restart before continuing"
            	,	"Error in Library"
            	,	2
            	)
            		;
            
            switch 
            (  SchematicReader.getType())
            {
				case QUCS:
	                extracted
					= TextUtil.cleanLine( extracted);
					break;

				case EESCHEMA_6:
				case EESCHEMA_5:
	            	extracted
	            	= TextUtil.tidy
	            	(	SymbolConverter.convert
	            		(	extracted
	                    ,   filename
	            		)
	            	);
	            break;
	            	
            	// EAGLE sections still holding their own opening tag are tidied instead of cleaned
            	// line by line.
            	case EAGLE:
            		extracted
            		= extracted.contains( "<" + sectionNames[ FileType.eagle_sch.ordinal()])
            			? TextUtil.tidy( extracted)
            			: TextUtil.cleanLine( extracted);
                break;
                
            	default:
                    throw new IllegalArgumentException( "unknown filetype " + SchematicReader.getType().toString());
            }		// switch filetype
            
            // Also here, remove leading and trailing spaces.
            this.schematic
            = extracted
            .trim();
            
            switch 
		    (  SchematicReader.getType())
            {
            	case QUCS:
            		extracted 
	            	= sections[ FileType.qucs_symbol.ordinal()];
            		break;
            		
            	case EESCHEMA_6:
            	case EESCHEMA_5:
            		extracted 
	            	= sections[ FileType.eeschema_symbol.ordinal()];
            		break;
            		
            	case EAGLE:
            		extracted 
	            	= sections[ FileType.eagle_symbol.ordinal()];
            		break;
                    
            	default:
                    throw new IllegalArgumentException( "unknown filetype " + SchematicReader.getType().toString());
            }

            // Symbol lookup falls back in order: the type's own symbol, the default symbol, then
            // the project cache library.
            if 
            (   extracted == null
            ||  TextUtil.isBlank( extracted)
            )
            {
                extracted
                = sections[ FileType.Default_Symbol.ordinal()];
            }
            
            if 
            (	extracted == null
            || 	TextUtil.isBlank(extracted)
            )
            {	
                extracted
                = lookupCacheSymbol( componentName, context);
            }
            
            if 
            (	extracted == null
            || 	TextUtil.isBlank(extracted)
            )
            {	
                reportMissingSection("Symbol");
            }
            
        /*
         * test for an unmatched DRAW section
         */
        s=extracted.trim();
        // A DRAW with no ENDDRAW after it is only warned about, not rejected; "ENDDRAW" itself
        // contains "DRAW", so a lone ENDDRAW is found at its own DRAW and passes.
        final int drawstart = s.indexOf("DRAW");
        if 
        (   drawstart>=0
        &&  s.indexOf("ENDDRAW") <= drawstart
        )
        {
            MessageBox.show
            ( "There is a "
            + "\"DRAW\" or \"ENDDRAW\""
            + " in the drawing text of model,"
            + "\n"
                                    + " that is not matched properly."
                                    +	" This may lead to:"
                                    +	"\n- incorrect drawing"
                                    +	" of the component,"
                                    +	"\n- not at all drawing"
                                    +	" of this component,"
                                    +   " and/or"
                                    +	"\n- further errors."
                                    + "\nThe wrong text is:\n"
            + s
            ,   "Error in drawing section of "
                + this.schematic
            ,     2
            )
            ;
        }
        
        this.symbolDrawing
        = TextUtil.tidy( s);
        // Remembered entries are added to a shared list that keeps them alive beyond this call.
        if 
            (   remember
            )
                AppState.loadedModels.add( this);
    }
    
    /**
     * looks up the symbol drawing in the cache library of the project.
     * 
     * @param componentName
     * @param context
     * @return the symbol drawing, or null if there is none
     */
    private static 
    String lookupCacheSymbol( final String componentName, final SchematicReader context) 
    {
        if 
        (   SchematicReader.getType() != FileFormat.EESCHEMA_5
        &&  SchematicReader.getType() != FileFormat.EESCHEMA_6
        )
            return null;

        // A cache that failed to load stays null and is read again on the next lookup.
        if ( context.cacheLibrary==null)
        {		
            /**
             * read the cache library once and keep it
             * for further extractions
             */
            if ( SchematicReader.getType() == FileFormat.EESCHEMA_5)
            {
                final File file
                = new File( FileUtil.baseName(context.file.getAbsolutePath()) + "-cache.lib");
                
                try
                {
                    context.cacheLibrary 
                    = TextUtil.readFile( file);
                }
                catch (final FileNotFoundException e)
                {
                	context.cacheLibrary = null;
                }
            } else
            {
                context.cacheLibrary = null;
            }
        }
            	
        if 
            (   context.cacheLibrary!=null
            )
                try {
                    /* take the DRAW section of the component definition
                     */
                    return SymbolConverter.convertLines
                        (	
                            TextUtil.linesBetween
                                (
                                    "DRAW", "ENDDRAW"
                                ,   TextUtil.textBetween
                                        (   "DEF " +
                                                TextUtil.escapeName( componentName.replace(":", "_"))
                                        ,   "ENDDEF"
                                        ,   context.cacheLibrary)
                                    .split( "\n")
                                )
                        )
                    ;
                } 
                catch (final NullPointerException e) 
                {
                	return null;
                } 
        
        return null;
    }
}
