// Stand-in for com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure
// (AwesomeDialog), which no registry here serves: the click callback the callers pass.
package com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces;

public interface Closure {
    void exec();
}
