package com.scanlibrary;

public interface CaptureAutoDetect
{
    void Captureimage(Point[] pointF) ;

    void onDraw(Point pointF, Point pointF2, Point pointF3, Point pointF4);


}
