/*
 * Calls Email.getInboxInfos against a POP server on port 995 with fixed account details, then
 * prints every string of every returned list.
 */
package communication;

import java.util.ArrayList;

public class GetInboxInfos {
	public static void main(String[] args) throws Exception
	{
		Email email = new Email();
		ArrayList<ArrayList<String>> mails = email.getInboxInfos("pop.gmx.net",995,"testuser@example.com","PASSWORD_PLACEHOLDER" );
		
		if(!mails.isEmpty()){
			for (ArrayList<String> list : mails) {
				for (String s : list) {
					System.out.println(s);
				}
			}
		}

	}
	
	
}
