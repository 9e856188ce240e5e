/*
 * Callback that receives detected document corners, either as one array or as four named points.
 */
package com.scanlibrary;

public interface CaptureAutoDetect
{
    void Captureimage(Point[] corners) ;

    void onDraw(Point topLeft, Point topRight, Point bottomLeft, Point bottomRight);


}
