package GalviZa;

/**
 * The integer stack implements a LIFO queue.
 *
 * 
 */
class IntStack
{
    /**
     * @serial The data array
     */
    private             int []              data                = new int[16];

    /**
     * @serial The size of the data array
     */
    private             int                 capacity            = 16;

    /**
     * @serial The top of the stack
     */
    private             int                 top                 = 0;

    /**
     * Clear the stack
     */
    public void clear()
    {
        top = 0;
    }

    /**
     * Adds an integer to the top of the stack
     */
    public void push( int item)
    {
        data[top ++] = item;
        if( top == capacity)
        {
            capacity *= 2;
            int [] t = new int[capacity];
            java.lang.System.arraycopy( data, 0, t, 0, top);
            data = t;
        }
    }

    /**
     * Removes an integer from the top of the stack
     */
    public int pop()
    {
        return data[-- top];
    }

    /**
     * Returns the value on the top of the stack without removing it
     */
    public int peek()
    {
        return data[top - 1];
    }

    /**
     * Returns the size of the stack.
     */
    public int size()
    {
        return top;
    }
}
