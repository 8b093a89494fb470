package app.config;

import e.f_2;

/**
 * Non-abstract with no members, so f_2 can declare no abstract methods.
 */
public class DownloadCall implements f_2 {

}
