package app.library;

/**
 * names the sections of a component entry;
 * the order matches ComponentEntry.sectionNames.
 */
public
enum FileType
{
    /**
     * Each constant's ordinal is its index into ComponentEntry.sectionNames, so both lists must
     * keep the same order and length.
     */
    Description          
    , qucs_sch            
    , eagle_sch            
    , eeschema_sch            
    , qucs_symbol          
    , eagle_symbol            
    , eeschema_symbol            
    , animation                        
    , Spice            
    , purchase         
    , Default_Symbol
    , default_value
}
