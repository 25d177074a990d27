package com.dratara.game;

/** Listener for replies from the game server */
final class ReplyHandler extends IntListener
{   
    //Target
    private MenuScene menu;
    
    
     /** Creates a handler that reports server replies to the menu.
     *
     * @param m The menu scene that receives the replies. */
    ReplyHandler(MenuScene m)
    {
        super();
        menu=m;
    }
    
    @Override
    public final void onEvent(int statusCode)
    {
       // Status 0 means there is nothing to process.
       if(0==statusCode)return;



       // Clearing active means a reply is being handled.
       menu.active=false;
       QueryBuilder tempbuilder=null;

       //Check the message buffer
       for(int count=0;count<menu.canvas.netClient.messages.size();count++){
       tempbuilder=menu.canvas.netClient.messages.get(count);
       if(tempbuilder!=null){

        if(tempbuilder.getCommand().equals("NOT")){

        //notice: show its text
          menu.canvas.netClient.messages.remove(count--);
        menu.canvas.showDialog(1,"INFO",tempbuilder.getParam("TXT"));
        }//normal to

            else if(tempbuilder.getCommand().equals("XUX")){
            //replace current page---------

            menu.canvas.updateUrl=tempbuilder.getParam("URL");

             menu.canvas.showDialog(9,"INFO",tempbuilder.getParam("TXT"));

              menu.canvas.netClient.messages.remove(count--);
            }//xux to
            else if(tempbuilder.getCommand().equals("ADG")){

            //extend ad banner----------
                menu.canvas.netClient.messages.remove(count--);
            menu.canvas.postParam(tempbuilder.getParam("URL"),tempbuilder.getParam("AID"));
           String abm=tempbuilder.getParam("TXT");
           if(abm!=null)
             {
             //information
        menu.canvas.showDialog(1,"INFO",abm);
             }

            }//abd to
            else if(tempbuilder.getCommand().equals("ERR")){

        //error: show it and return to the title state
        menu.canvas.netClient.messages.remove(count--);
        menu.canvas.showDialog(1,"INFO",tempbuilder.getParam("TXT"));
        menu.active = true;
        // Sets phase to 1000, the end of the fade-in, and returns to the title with active set.
        menu.phase = 1000;
        
        menu.state = AppPhase.GAME_TITLE;
           }
           // The connection is closed after each non-null message is handled.
           menu.canvas.netClient.disconnect();
        }//if to
       }
    }//void to
}
