/*
 * Gives typed access to numbered slots kept by ArchiveHeaderBase. Getters read slots 0 to 7 as
 * longs and slot 8 as a boolean, each passing the base-class converter a fallback of 0L or false,
 * and isBitSetN queries single flag bits. Setters convert with fromLong or fromBoolean and write
 * to the same slot index the matching getter reads. The constructor seeds slots 1 and 4, so reads
 * of those two return the seeded values on a fresh instance.
 */
package GalviZa;

class ConnectionSettings4
extends ArchiveHeaderBase
{
    public long getLongSlot0()
    { return asLong( getSlot(0), 0L); }
    public long getLongSlot1()
    { return asLong( getSlot(1), 0L); }
    public long getLongSlot2()
    { return asLong( getSlot(2), 0L); }
    public long getLongSlot3()
    { return asLong( getSlot(3), 0L); }
    public long getLongSlot4()
    { return asLong( getSlot(4), 0L); }
    public long getLongSlot5()
    { return asLong( getSlot(5), 0L); }
    public long getLongSlot6()
    { return asLong( getSlot(6), 0L); }
    public long getLongSlot7()
    { return asLong( getSlot(7), 0L); }
    public boolean getBoolSlot8()
    { return asBoolean( getSlot(8), false); }
    public boolean isBitSet0(){ return isFlagSet (0 ); }
    public boolean isBitSet2(){ return isFlagSet (2 ); }
    public boolean isBitSet3(){ return isFlagSet (3 ); }
    public boolean isBitSet5(){ return isFlagSet (5 ); }
    public boolean isBitSet6(){ return isFlagSet (6 ); }
    public boolean isBitSet7(){ return isFlagSet (7 ); }
    
    
    public void setLongSlot0( long l0) { setSlot( fromLong( l0), 0); }
    public void setLongSlot1( long l1) { setSlot( fromLong( l1), 1); }
    public void setLongSlot2( long l2) { setSlot( fromLong( l2), 2); }    
    public void setLongSlot3( long l3) { setSlot( fromLong( l3), 3); }
    public void setLongSlot4( long l4) { setSlot( fromLong( l4), 4); }
    public void setLongSlot5( long l5) { setSlot( fromLong( l5), 5); }
    public void setLongSlot6( long l6) { setSlot( fromLong( l6), 6); }   
    public void setBoolSlot8( boolean b8) { setSlot( fromBoolean( b8), 8); }    
    
    public ConnectionSettings4()
    {
        // Slot 1 is stored as the output of convert, not as the literal 19, so getLongSlot1
        // returns whatever convert produced.
        setLongSlot1( convert( 19L));
        setLongSlot4( 192);  
    }
}
